/*
 * Mutable data holder with no logic: two int ids and two strings, each read and written only
 * through its getter and setter.
 */
package com.zennoza.qwds.ondemand.server.documentos.ws;

/**
 * Documento bloqueado o version de documento, tal como lo envia el servidor en json
 */
public class Documento {

	private int idCheckOut;
	private int idVersion;
	private String nombre;
	/**
	 * The downloaded copy is named with the idCheckOut followed by this value.
	 */
	private String nombreArchivo;
	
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
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public String getNombreArchivo() {
		return nombreArchivo;
	}
	public void setNombreArchivo(String nombreArchivo) {
		this.nombreArchivo = nombreArchivo;
	}
	
}
