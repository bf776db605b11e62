/*
 * Checks the single-document flow of IniciarRegistro against the test server. It downloads the
 * user's latest version into java.io.tmpdir and shows its window. Aplicar Cambios uploads the
 * edited copy as a new version and Cancelar uploads nothing, both ending with status 0. A
 * spreadsheet version triggers the installer download.
 */
package com.zennoza.qwds.ondemand.cliente.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zennoza.qwds.ondemand.Entorno;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;

public class IniciarRegistroTest extends Entorno {

	/**
	 * Named with the idVersion, 5, then the file name, from versiones/demo/5/memoria.docx.
	 */
	private final File copia = new File(System.getProperty("java.io.tmpdir"), "5memoria.docx");

	@After
	public void borrarCopias() {
		FileUtils.deleteQuietly(copia);
		FileUtils.deleteQuietly(new File(System.getProperty("java.io.tmpdir"), "6cuentas.xls"));
	}

	private void iniciar() {
		// Unlike Iniciar, no minutes argument is given.
		ejecutar(() -> IniciarRegistro.main(new String[] { "demo", "demo123", url() }));
	}

	@Test
	public void descargaElUltimoDocumentoYMuestraLaVentana() throws Exception {
		iniciar();

		assertArrayEquals(leer(archivo("versiones/demo/5/memoria.docx")), leer(copia));
		assertTrue(IniciarRegistro.getInstance().getManejoDocumentoUnico().isVisible());
	}

	@Test
	public void aplicarGuardaUnaNuevaVersion() throws Exception {
		iniciar();
		FileUtils.writeStringToFile(copia, "editado", "UTF-8");

		ejecutar(() -> boton(IniciarRegistro.getInstance().getManejoDocumentoUnico(), "Aplicar Cambios").doClick());

		// The new version folder is 6, one above the highest existing version 5.
		assertEquals("editado", FileUtils.readFileToString(archivo("versiones/demo/6/memoria.docx"), "UTF-8"));
		assertFalse(copia.exists());
		assertTrue(mensaje("Se han aplicado los cambios"));
		assertEquals(Integer.valueOf(0), salida);
	}

	@Test
	public void cancelarNoSubeNada() throws Exception {
		iniciar();

		ejecutar(() -> boton(IniciarRegistro.getInstance().getManejoDocumentoUnico(), "Cancelar").doClick());

		assertTrue(mensaje("No se aplicarion los cambios"));
		assertFalse(archivo("versiones/demo/6").exists());
		assertEquals(Integer.valueOf(0), salida);
	}

	@Test
	public void unaHojaQueNoSeAbreDescargaElFixItDelServidor() throws Exception {
		// Folder 6 becomes the latest version, so this text file named .xls is the one downloaded.
		FileUtils.writeStringToFile(archivo("versiones/demo/6/cuentas.xls"), "hoja", "UTF-8");
		FileUtils.writeStringToFile(archivo("fixItDDEExcel/MicrosoftFixit50392.msi"), "instalador", "UTF-8");

		iniciar();

		assertEquals("instalador", new String(fixItDescargado(), "UTF-8"));
	}
}
