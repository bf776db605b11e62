package com.zennoza.qwds.ondemand.server.documentos.ws;

/**
 * El usuario o la clave no son correctos
 */
public class LoginInvalidoException extends Exception {

	private static final long serialVersionUID = 1L;
	
	/**
	 * @param message1 mensaje para el usuario
	 */
	public LoginInvalidoException(String message1) {
		super(message1);
	}
	
	/**
	 * Mensaje que se muestra al usuario
	 */
	public String getMessage1() {
		// This is always the same text as getMessage().
		return getMessage();
	}
	
}
