/*
 * Drives the locked-document window end to end against the test server. Each test starts Iniciar
 * as user demo and clicks Abrir, then works on the copy under /qweb/tmp and clicks Aplicar
 * Cambios. It then checks the data folder, the recorded dialogs and the exit status. Before each
 * test a shell script takes the converter's place: it records its arguments in argumentos.txt and
 * copies a blank PDF to the path after -o.
 */
package com.zennoza.qwds.ondemand.cliente.pantallas.listeners;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zennoza.qwds.ondemand.Entorno;
import com.zennoza.qwds.ondemand.cliente.pantallas.ListadoDocumentos;
import com.zennoza.qwds.ondemand.cliente.utils.Iniciar;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Abrir Documento, Aplicar Cambios and the Excel help of the "Documento Bloqueado" window. A
 * converter of the test's own stands at /qweb/doc2pdf.exe: it records its arguments and writes a
 * PDF made here.
 */
public class ListenersDocumentoBloqueadoTest extends Entorno {

	private static final File CONVERTIDOR = new File(SOUtil.getBaseDir() + "doc2pdf.exe");
	private static final File INSTALADO = new File(CONVERTIDOR.getPath() + ".instalado");
	private File pdf;
	private File argumentos;

	@Before
	public void instalarConvertidor() throws Exception {
		// An installed converter is parked beside it and put back in restaurarConvertidor.
		if (CONVERTIDOR.exists()) {
			FileUtils.moveFile(CONVERTIDOR, INSTALADO);
		}
		pdf = new File(datos, "vista.pdf");
		argumentos = new File(datos, "argumentos.txt");
		try (PDDocument d = new PDDocument()) {
			d.addPage(new PDPage());
			d.save(pdf);
		}
		// The loop walks the arguments while two or more remain and, on -o, copies the PDF to the
		// next one. With arguments in.doc -o out.pdf 8.5x11.0in, the PDF goes to out.pdf.
		FileUtils.writeStringToFile(CONVERTIDOR, "#!/bin/sh\necho \"$@\" > " + argumentos
				+ "\nwhile [ $# -gt 1 ]; do [ \"$1\" = -o ] && cp " + pdf + " \"$2\"; shift; done\n", "UTF-8");
		CONVERTIDOR.setExecutable(true);
	}

	@After
	public void restaurarConvertidor() throws Exception {
		FileUtils.deleteQuietly(CONVERTIDOR);
		if (INSTALADO.exists()) {
			FileUtils.moveFile(INSTALADO, CONVERTIDOR);
		}
	}

	private ListadoDocumentos abrir(String minutos) {
		// The fourth argument is the editing time in minutes; aplicarFueraDeTiempoAvisaYNoSubeNada
		// passes 0.
		Iniciar.main(new String[] { "demo", "demo123", url(), minutos });
		ListadoDocumentos listado = Iniciar.getInstance().getListadoDocumentos();
		clic(listado.getJButtonAbrir());
		return listado;
	}

	private File copia(String nombre) {
		return new File("/qweb/tmp/" + nombre);
	}

	@Test
	public void abrirDescargaElDocumentoYMuestraAplicar() throws Exception {
		long antes = System.currentTimeMillis();
		ListadoDocumentos listado = abrir("30");

		// Folder 7_3 holds idCheckOut 7, version 3, so the local copy is named 7informe.docx.
		assertArrayEquals(leer(archivo("bloqueados/demo/7_3/informe.docx")), leer(copia("7informe.docx")));
		assertTrue(Iniciar.getInstance().getInicioEdicion() >= antes);
		assertTrue(listado.getJButtonAplicar().isVisible());
	}

	@Test
	public void aplicarSubeElDocumentoYSuVistaPdf() throws Exception {
		ListadoDocumentos listado = abrir("30");
		byte[] editado = leer(archivo("versiones/demo/5/memoria.docx"));
		// Overwrites the local copy with other bytes so the upload can be told apart from the
		// original.
		FileUtils.writeByteArrayToFile(copia("7informe.docx"), editado);

		clic(listado.getJButtonAplicar());

		assertArrayEquals(editado, leer(archivo("bloqueados/demo/7_3/informe.docx")));
		assertArrayEquals(leer(pdf), leer(archivo("vistas/7.pdf")));
		assertFalse(copia("7informe.docx").exists());
		assertTrue(mensaje("Se han aplicado los cambios"));
		assertEquals(Integer.valueOf(0), salida);
	}

	@Test
	public void aplicarFueraDeTiempoAvisaYNoSubeNada() throws Exception {
		byte[] original = leer(archivo("bloqueados/demo/7_3/informe.docx"));
		ListadoDocumentos listado = abrir("0");
		FileUtils.writeStringToFile(copia("7informe.docx"), "editado", "UTF-8");
		// With a limit of 0 minutes, a few milliseconds make sure the editing time has passed
		// before applying.
		Thread.sleep(5);

		clic(listado.getJButtonAplicar());

		assertTrue(mensaje("El tiempo de edicion ha expirado"));
		assertEquals(Integer.valueOf(1), salida);
		assertArrayEquals(original, leer(archivo("bloqueados/demo/7_3/informe.docx")));
	}

	@Test
	public void docGuardadoComoDocxSinConvertidorSubeElDocxYAvisa() throws Exception {
		// Adds checked-out document 5 stored as .doc; with the converter deleted, the user's copy
		// is saved as .docx.
		FileUtils.writeStringToFile(archivo("bloqueados/demo/5_2/antiguo.v2.doc"), "doc", "UTF-8");
		FileUtils.deleteQuietly(CONVERTIDOR);
		ListadoDocumentos listado = abrir("30");
		byte[] docx = leer(archivo("bloqueados/demo/7_3/informe.docx"));
		FileUtils.writeByteArrayToFile(copia("5antiguo.v2.docx"), docx);

		clic(listado.getJButtonAplicar());

		// The upload goes under the .docx name: the server file's extension is changed and its
		// bytes replaced. No PDF view is sent, since nothing could convert.
		assertArrayEquals(docx, leer(archivo("bloqueados/demo/5_2/antiguo.v2.docx")));
		assertFalse(archivo("bloqueados/demo/5_2/antiguo.v2.doc").exists());
		assertFalse(archivo("vistas").exists());
		assertTrue(mensaje("No se ha detectado el servicio de impresion virtual"));
		assertTrue(mensaje("Se han aplicado los cambios"));
	}

	@Test
	public void elTamanoDePaginaSeLeeDelDocumento() throws Exception {
		File xls = hoja(new File(datos, "hoja.xls"), new HSSFWorkbook(), false);
		File xlsx = hoja(new File(datos, "hoja.xlsx"), new XSSFWorkbook(), true);
		File doc = new File(datos, "horizontal.doc");
		FileUtils.copyURLToFile(getClass().getResource("/horizontal.doc"), doc);

		// Text documents give inches with one decimal, spreadsheets pad the short side to two
		// digits, and landscape swaps width and height; a landscape xlsx gives 11x08.5in.
		assertEquals("8.5x11.0in", tamano(archivo("bloqueados/demo/7_3/informe.docx")));
		assertEquals("11.0x8.5in", tamano(doc));
		assertEquals("08.5x11in", tamano(xls));
		assertEquals("11x08.5in", tamano(xlsx));
	}

	private static File hoja(File xls, Workbook libro, boolean apaisada) throws Exception {
		xls.getParentFile().mkdirs();
		libro.createSheet("hoja").getPrintSetup().setLandscape(apaisada);
		try (FileOutputStream out = new FileOutputStream(xls)) {
			libro.write(out);
		}
		return xls;
	}

	private String tamano(File documento) throws Exception {
		// saveToPdf returns the input path with its extension replaced by pdf, so /tmp/d/hoja.xls
		// gives /tmp/d/hoja.pdf.
		assertEquals(documento.getPath().replaceAll("[^.]+$", "pdf"), DocPrintConvertImpl.saveToPdf(documento.getPath()));
		String[] args = FileUtils.readFileToString(argumentos, "UTF-8").trim().split(" ");
		// The page size is the last argument the converter received.
		return args[args.length - 1];
	}

	@Test
	public void unaHojaQueNoSeAbreDescargaElFixIt() throws Exception {
		// Adds checked-out document 6 as a blank spreadsheet and serves an installer file; opening
		// is expected to download the installer and show a warning.
		hoja(archivo("bloqueados/demo/6_1/cuentas.xls"), new HSSFWorkbook(), false);
		FileUtils.writeStringToFile(archivo("fixItDDEExcel/MicrosoftFixit50392.msi"), "instalador", "UTF-8");

		abrir("30");

		// fixItDescargado waits up to about ten seconds for the downloaded file to have bytes.
		assertArrayEquals(leer(archivo("fixItDDEExcel/MicrosoftFixit50392.msi")), fixItDescargado());
		assertTrue(mensaje("Excel no ha permitido ver el documento"));
	}
}
