/*
 * Checks how Iniciar.main treats its arguments: user, password, server URL and minutes. With a
 * valid user and password it logs in and shows the document list. With an empty user or password
 * it shows the login form, which then logs in, or reports a wrong password and exits with 0.
 * Without a URL it uses the configured address.
 */
package com.zennoza.qwds.ondemand.cliente.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zennoza.qwds.ondemand.Entorno;
import com.zennoza.qwds.ondemand.cliente.pantallas.InicioSesion;

import configuracion.Configuracion;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.util.ResourceBundle;

import org.junit.Test;

import servidor.ServidorDocumentos;

public class IniciarTest extends Entorno {

	@Test
	public void conUsuarioYClaveMuestraElDocumentoBloqueado() {
		// Console output is captured so the test can check that the password is never printed.
		PrintStream consola = System.out;
		ByteArrayOutputStream salidaConsola = new ByteArrayOutputStream();
		System.setOut(new PrintStream(salidaConsola, true));
		try {
			Iniciar.main(new String[] { "demo", "demo123", url(), "30" });
		} finally {
			System.setOut(consola);
		}

		assertFalse(salidaConsola.toString().contains("demo123"));
		assertTrue(Iniciar.getInstance().getListadoDocumentos().isVisible());
		// 7 is the idCheckOut of demo's checked-out document in folder 7_3.
		assertEquals("7", Iniciar.getInstance().getListadoDocumentos().getJButtonAbrir().getActionCommand());
	}

	@Test
	public void sinUsuarioMuestraElInicioDeSesion() {
		Iniciar.main(new String[] { "", "demo123", url(), "30" });

		InicioSesion inicio = Iniciar.getInstance().getInicioSesion();
		assertTrue(inicio.isVisible());
		assertEquals("", inicio.getJTextFieldNombreUsuario().getText());
		// The form is prefilled from the arguments, password included.
		assertEquals("demo123", new String(inicio.getJPasswordFieldClave().getPassword()));
		assertNull(Iniciar.getInstance().getListadoDocumentos());
	}

	@Test
	public void aceptarEnElInicioDeSesionEntra() {
		Iniciar.main(new String[] { "", "", url(), "30" });
		InicioSesion inicio = Iniciar.getInstance().getInicioSesion();
		inicio.getJTextFieldNombreUsuario().setText("demo");
		inicio.getJPasswordFieldClave().setText("demo123");

		inicio.getJButtonAceptar().doClick();

		assertTrue(Iniciar.getInstance().getListadoDocumentos().isVisible());
		assertTrue(!inicio.isVisible());
	}

	@Test
	public void claveIncorrectaMuestraElMensajeYTermina() {
		Iniciar.main(new String[] { "demo", "", url(), "30" });
		InicioSesion inicio = Iniciar.getInstance().getInicioSesion();
		inicio.getJPasswordFieldClave().setText("otra");

		// postActionEvent fires the field's action listeners as pressing Enter does; ejecutar
		// catches the exit.
		ejecutar(() -> inicio.getJPasswordFieldClave().postActionEvent());

		assertTrue(mensaje("Usuario o clave incorrectos"));
		assertEquals(Integer.valueOf(0), salida);
		assertNull(Iniciar.getInstance().getListadoDocumentos());
	}

	@Test
	public void sinUrlUsaLaDireccionDeLaConfiguracion() throws Exception {
		String clave = "ServicioDocumentoWSServiceLocator.direccionWebService";
		String configurada = ResourceBundle.getBundle("configuracion.Configuracion").getString(clave);
		// A server is started on the configured URL's port, since without a URL argument the
		// client connects there.
		int puerto = new URL(configurada).getPort();
		ServidorDocumentos configurado = new ServidorDocumentos(puerto, new File("stubs/datos"));
		try {
			Iniciar.main(new String[] { "demo", "demo123" });
		} finally {
			configurado.detener();
		}

		assertTrue(Iniciar.getInstance().getListadoDocumentos().isVisible());
		// After a blank address is set, getString still gives the bundle's value.
		Configuracion.setDireccionWebService(" ");
		assertEquals(configurada, Configuracion.getString(clave));
	}
}
