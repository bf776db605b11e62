/*
 * Carries a checkout id or version id that ServicioDocumentoWS serializes with Gson as a request
 * body.
 */
package com.zennoza.qwds.ondemand.server.documentos.ws;

public class CheckOutRequest {

	/**
	 * Stays 0 when only the version id is set, and Gson still sends that 0.
	 */
	private int idCheckOut;
	private int idVersion;
	
	public int getIdCheckOut() {
		return idCheckOut;
	}
	public void setIdCheckOut(int idCheckOut) {
		this.idCheckOut = idCheckOut;
	}
	public int getIdVersion() {
		return idVersion;
	}
	public void setIdVersion(int idVersion) {
		this.idVersion = idVersion;
	}
	
	
}
