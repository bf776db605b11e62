package com.zennoza.qwds.ondemand.server.documentos.ws;

/**
 * Usuario logueado; el token de session se envia en el header Authorization
 */
public class Usuario {

	private String token;
	
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	
}
