package com.zennoza.qwds.ondemand.server.documentos.ws;

/**
 * Request body serialized with Gson for the login.
 */
public class UsuarioRequest {

	private String usuario;
	private String clave;
	
	public UsuarioRequest(String usuario, String clave) {
		// Either value may be null, and Gson then leaves it out of the body.
		this.usuario = usuario;
		this.clave = clave;
	}
	
	public String getUsuario() {
		return usuario;
	}
	public String getClave() {
		return clave;
	}
	
}
