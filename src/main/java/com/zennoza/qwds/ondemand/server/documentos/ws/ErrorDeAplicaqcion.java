package com.zennoza.qwds.ondemand.server.documentos.ws;

/**
 * Error en el servidor o en la aplicacion
 */
public class ErrorDeAplicaqcion extends Exception {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Checked, so every caller must declare or handle it.
	 */
	public ErrorDeAplicaqcion(String message) {
		super(message);
	}
	
}
