package com.zennoza.qwds.ondemand.server.documentos.ws;

import com.zennoza.qwds.ondemand.cliente.utils.Encryptor;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.URL;

/**
 * Servicio http para la obtencion y actualizacion de documentos y versiones de
 * los mismos
 */
public class ServicioDocumentoWS {

	private URL server = null;

	private Gson gson = new Gson();

	/**
	 * Static, so the session token is shared by every instance; all calls except login dereference
	 * it and fail with NullPointerException before obtenerUsuario succeeds.
	 */
	private static Usuario usuarioEnSession = null;

	public ServicioDocumentoWS(URL url) {
		System.out.println("ServicioDocumentoWS()" + url.toString());
		this.server = url;
	}

	/**
	 * Retorna el usuario logueado y el token de session
	 * 
	 * @param clave
	 *            clave para el usuario
	 * @param usuario
	 *            que reializa la session
	 * @return en Usuario retorna el token de session
	 * @throws LoginInvalidoException
	 *             retornao cuando el usuario o clave son incorrectos
	 * @throws ErrorDeAplicaqcion
	 *             si hay algun error en el servidor
	 */
	public Usuario obtenerUsuario(String clave, String usuario)
			throws LoginInvalidoException, ErrorDeAplicaqcion {
		System.out.println("obtenerUsuario()");
		UsuarioRequest usuarioRequest = new UsuarioRequest(usuario, clave);

		// No token is sent here, since login is what produces it.
		String json = ConnectHelper.get(
				server.toString(),
				"obtenerUsuarioWS.do",
				gson.toJson(usuarioRequest),
				null);

		// A null response from ConnectHelper (the server refused the login) makes Gson return null,
		// which is reported as an invalid login.
		Usuario usu = gson.fromJson(json, Usuario.class);

		// Overwrites the session for all instances, even with null.
		usuarioEnSession = usu;

		if (usu == null) {
			throw new LoginInvalidoException("Usuario o clave incorrectos");
		}
		return usu;
	}

	/**
	 * Retorna todos los documentos bloqueados por el usuario logueado
	 * 
	 * @return arreglo de Documento
	 * @throws ErrorDeAplicaqcion
	 *             si no se puede obtener la lista de Documentos bloqueados
	 *             levanta esta exception
	 */
	public Documento[] obtenerDocumentosBloqueados(Usuario u)
			throws ErrorDeAplicaqcion {

		System.out.println("obtenerDocumentosBloqueados()");

		// The parameter u is not used; the token always comes from the stored session user.
		String json = ConnectHelper.get(
				server.toString(),
				"obtenerDocumentosBloqueadosWS.do",
				"{}",
				usuarioEnSession.getToken());

		Documento[] documento = gson.fromJson(json,
				Documento[].class);

		return documento;
	}

	/**
	 * Obtiene byte array desencriptado del documento
	 * 
	 * @param idCheckOut
	 *            id de receptacion
	 * @return byte array del documento
	 * @throws ErrorDeAplicaqcion
	 *             si no se obtuvo el documento se levanta esta exception
	 */
	public byte[] obtenerDocumento(int idCheckOut) throws ErrorDeAplicaqcion {
		System.out.println("obtenerDocumento()");
		CheckOutRequest checkOutRequest = new CheckOutRequest();
		checkOutRequest.setIdCheckOut(idCheckOut);

		String json = ConnectHelper.get(
				server.toString(),
				"obtenerDocumentoWS.do",
				gson.toJson(checkOutRequest),
				usuarioEnSession.getToken());

		// The server sends the bytes as a JSON number array.
		byte[] bytes = gson.fromJson(json, byte[].class);
		try {
			// Decrypts the current format version; if that fails with IOException the still
			// encrypted bytes are returned instead of an error.
			return Encryptor.readEncryptDirect(bytes, Encryptor.VERSION);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bytes;
	}

	/**
	 * Encripta y guarda el documento
	 * 
	 * @param newFile
	 *            byte array del documento
	 * @param idCheckOut
	 *            id de recepcion
	 * @param isFileView
	 *            indicador enviado al servidor junto al documento
	 * @throws ErrorDeAplicaqcion
	 *             si no se pudo guardar documento se levanta esta excepcion
	 */
	public void guardarDocumento(byte[] newFile, int idCheckOut,
			boolean isFileView) throws ErrorDeAplicaqcion {

		System.out.println("guardarDocumento()");

		try {
			// Encrypts with 45 before upload; the parameter is reassigned, so the caller's array
			// is not modified in place only if readEncrypt returns a new one.
			newFile = Encryptor.readEncrypt(newFile, 45);

			DocumentoRequest documentoRequest = new DocumentoRequest(
					newFile,
					idCheckOut,
					isFileView);

			String success = ConnectHelper.get(
					server.toString(),
					"guardarDocumentoWS.do",
					gson.toJson(documentoRequest),
					usuarioEnSession.getToken());

			// A null response makes equals throw NullPointerException, which the catch below turns
			// into the same ErrorDeAplicaqcion.
			if (!success.equals("true")) {
				throw new ErrorDeAplicaqcion(
						"No se ha podido guardar el documento");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Every failure, including the one thrown just above, is rethrown with one message and
			// the cause dropped.
			throw new ErrorDeAplicaqcion("No se ha podido guardar el documento");
		}

	}

	/**
	 * guarda version del documento como nueva version
	 * 
	 * @param newFile
	 *            byte array del documento
	 * @param idVersion
	 *            version del documento cuando abrio la version
	 * @throws ErrorDeAplicaqcion
	 *             si no se pudo guardar archivo se levanta esta excepcion
	 */
	public void guardarVersionDocumento(byte[] newFile, int idVersion)
			throws ErrorDeAplicaqcion {
		System.out.println("guardarVersionDocumento()");

		// Unlike guardarDocumento, the bytes are sent without encrypting.
		DocumentoRequest documentoRequest = new DocumentoRequest(
				newFile,
				idVersion);

		String success = ConnectHelper.get(
				server.toString(),
				"guardarVersionDocumentoWS.do",
				gson.toJson(documentoRequest),
				usuarioEnSession.getToken());

		// Literal first, so a null response gives the error instead of NullPointerException.
		if (!"true".equals(success)) {
			throw new ErrorDeAplicaqcion(
					"No se ha podido guardar la version del documento");
		}

	}

	/**
	 * Obtiene byte array de una version del documento
	 * 
	 * @param idVersion
	 *            identificador de la version obtenida
	 * @return byte array del documento
	 * @throws ErrorDeAplicaqcion
	 *             si no se puede obtener la version se levanta esta exception
	 */
	public byte[] obtenerDocumentoDeVersion(int idVersion)
			throws ErrorDeAplicaqcion {
		System.out.println("obtenerDocumentoDeVersion()");

		CheckOutRequest checkOutRequest = new CheckOutRequest();
		checkOutRequest.setIdVersion(idVersion);

		String json = ConnectHelper.get(
				server.toString(),
				"obtenerDocumentoVersionWS.do",
				gson.toJson(checkOutRequest),
				usuarioEnSession.getToken());

		// Returned as received, with no decryption step unlike obtenerDocumento; null if the
		// request failed.
		byte[] bytes = gson.fromJson(json, byte[].class);

		return bytes;

	}

	/**
	 * Obtiene el ultimo documento creado
	 * 
	 * @param usuario
	 *            usuario de la consulta
	 * @return retorna el documento creado
	 * @throws ErrorDeAplicaqcion
	 *             si no se puede obtener ultimo documento creado se levanta
	 *             esta excepcion
	 */
	public Documento obtenerUltimoDocumentoCreado(Usuario usuario)
			throws ErrorDeAplicaqcion {
		System.out.println("obtenerUltimoDocumentoCreado()");

		// The usuario parameter is not used; the token is taken from the stored session.
		String json = ConnectHelper.get(
				server.toString(),
				"obtenerUltimoDocumentoCreadoWS.do",
				"{}",
				usuarioEnSession.getToken());

		Documento doc = gson.fromJson(json, Documento.class);

		return doc;
	}
	
	
	/**
	 * Sends the id and extension to the server; only the literal response "true" counts as
	 * success.
	 */
	public void actualizarNombreDocumento(int idCheckOut,String extension)
			throws ErrorDeAplicaqcion {
		System.out.println("actualizarNombreDocumento()" + idCheckOut)	;

		DocumentoRequest documentoRequest = new DocumentoRequest(
				idCheckOut,extension);

		String success = ConnectHelper.get(
				server.toString(),
				"actualizarNombreDocumentoWS.do",
				gson.toJson(documentoRequest),
				usuarioEnSession.getToken());

		if (!"true".equals(success)) {
			throw new ErrorDeAplicaqcion(
					"No se ha podido guardar Nombre del documento");
		}

	}


}
