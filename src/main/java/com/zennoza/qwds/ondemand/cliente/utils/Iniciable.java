package com.zennoza.qwds.ondemand.cliente.utils;

import com.zennoza.qwds.ondemand.server.documentos.ws.LoginInvalidoException;

/**
 * 
 * Tanto {@link Iniciar} como {@link IniciarRegistro} implementan esta interface
 *
 */
public interface Iniciable {
	/**
	 * Se obtiene el usuario y selecciona el tipo de (GUI) pantalla a iniciar.
	 * En caso de no estar, la clave y contraseña no sean correctas, 
	 * lanzara una excepcion de tipo {@link LoginInvalidoException}
	 * @param clave
	 * @param nombreUsuario
	 * @throws LoginInvalidoException
	 */
	void setUsuario(final String clave, final String nombreUsuario) throws LoginInvalidoException;
	
	/**
	 * Regresa la direccion del servidor de ondemand
	 */
	String getUrlOnDemand();
}
