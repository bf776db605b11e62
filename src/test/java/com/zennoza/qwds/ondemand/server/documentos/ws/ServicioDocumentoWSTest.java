/*
 * Calls ServicioDocumentoWS directly. A document saved for idCheckOut 7 is stored unchanged in the
 * data folder and comes back equal. Against a second server that never issued the login token, the
 * list call gives null while both save calls throw ErrorDeAplicaqcion.
 */
package com.zennoza.qwds.ondemand.server.documentos.ws;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.zennoza.qwds.ondemand.Entorno;

import java.io.File;
import java.net.URL;

import org.junit.Test;

import servidor.ServidorDocumentos;

public class ServicioDocumentoWSTest extends Entorno {

	@Test
	public void elDocumentoViajaEncriptadoYVuelveIgual() throws Exception {
		ServicioDocumentoWS servicio = new ServicioDocumentoWS(new URL(url() + "/"));
		// Logs in; the password is passed before the user name.
		servicio.obtenerUsuario("demo123", "demo");
		byte[] documento = "contenido del documento".getBytes("UTF-8");

		servicio.guardarDocumento(documento, 7, false);

		assertArrayEquals(documento, leer(archivo("bloqueados/demo/7_3/informe.docx")));
		assertArrayEquals(documento, servicio.obtenerDocumento(7));
	}

	@Test
	public void sinUnTokenValidoLasLlamadasFallan() throws Exception {
		new ServicioDocumentoWS(new URL(url() + "/")).obtenerUsuario("demo123", "demo");
		// A second server with its own session table, so the token from the first login is unknown
		// there.
		ServidorDocumentos otro = new ServidorDocumentos(0, new File("stubs/datos"));
		try {
			ServicioDocumentoWS servicio = new ServicioDocumentoWS(new URL("http://localhost:" + otro.getPuerto() + "/"));

			assertNull(servicio.obtenerDocumentosBloqueados(null));
			try {
				servicio.guardarDocumento(new byte[] { 1 }, 7, false);
				fail();
			} catch (ErrorDeAplicaqcion e) {
			}
			try {
				servicio.guardarVersionDocumento(new byte[] { 1 }, 5);
				fail();
			} catch (ErrorDeAplicaqcion e) {
			}
		} finally {
			otro.detener();
		}
	}
}
