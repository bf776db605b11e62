package com.zennoza.qwds.ondemand.server.documentos.ws;

/**
 * Request body serialized with Gson; each constructor sets only the fields its service needs and
 * leaves the others at their defaults.
 */
public class DocumentoRequest {

	private byte[] archivo;
	private int idCheckOut;
	private int idVersion;
	private boolean fileView;
	private String extension;
	
	/**
	 * Documento bloqueado (encriptado) o su archivo de visualizacion cuando isFileView es true
	 */
	public DocumentoRequest(byte[] archivo, int idCheckOut, boolean isFileView) {
		// idVersion stays 0 and extension stays null. Gson writes the 0 and by default leaves out
		// the null.
		this.archivo = archivo;
		this.idCheckOut = idCheckOut;
		this.fileView = isFileView;
	}
	
	/**
	 * Nueva version de la version idVersion
	 */
	public DocumentoRequest(byte[] archivo, int idVersion) {
		// idCheckOut stays 0, fileView stays false and extension stays null.
		this.archivo = archivo;
		this.idVersion = idVersion;
	}
	
	/**
	 * Nueva extension del documento bloqueado
	 */
	public DocumentoRequest(int idCheckOut, String extension) {
		// archivo stays null, so Gson leaves it out by default.
		this.idCheckOut = idCheckOut;
		this.extension = extension;
	}
	
	public byte[] getArchivo() {
		return archivo;
	}
	public int getIdCheckOut() {
		return idCheckOut;
	}
	public int getIdVersion() {
		return idVersion;
	}
	public boolean isFileView() {
		return fileView;
	}
	public String getExtension() {
		return extension;
	}
	
}
