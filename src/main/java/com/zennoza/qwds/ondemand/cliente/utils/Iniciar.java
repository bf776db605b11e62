/*
 * Starts the document-list client as one shared instance. main reads the user name, password,
 * server address and edit expiry from the command line, passes the address to Configuracion and
 * creates the instance, whose constructor prepares a local temp folder and builds the web-service
 * client. iniciarSistema fills the login window and either shows it or presses its accept button.
 * setUsuario fetches the user, closes the login window and calls mostrarDocumentos, which loads
 * the documents from obtenerDocumentosBloqueados once and shows them in a ListadoDocumentos
 * window. Service errors there show a dialog and end the process with status 0.
 */
package com.zennoza.qwds.ondemand.cliente.utils;

import com.zennoza.qwds.ondemand.cliente.pantallas.InicioSesion;
import com.zennoza.qwds.ondemand.cliente.pantallas.ListadoDocumentos;
import com.zennoza.qwds.ondemand.cliente.pantallas.tablemodels.ModeloTablaDocumentos;
import com.zennoza.qwds.ondemand.server.documentos.ws.Documento;
import com.zennoza.qwds.ondemand.server.documentos.ws.ErrorDeAplicaqcion;
import com.zennoza.qwds.ondemand.server.documentos.ws.LoginInvalidoException;
import com.zennoza.qwds.ondemand.server.documentos.ws.ServicioDocumentoWS;
import com.zennoza.qwds.ondemand.server.documentos.ws.Usuario;

import configuracion.Configuracion;

import java.io.File;
import java.net.URL;
import java.rmi.RemoteException;

import javax.swing.JOptionPane;

/**
 * Clase Singleton de la aplicación
 *
 */
public class Iniciar implements Iniciable{
	
	/**
	 * Set once by iniciar; getInstance returns null until then.
	 */
	private static Iniciar instancia = null;
	private Usuario usuario = null;
	private ServicioDocumentoWS  servicio;
	private InicioSesion inicioSesion = null;
	private ListadoDocumentos listadoDocumentos = null;
	private String nombre = "";
	private String clave = "";
	
	private String urlOnDemand = "";
	private long inicioEdicion;
	private String edicionExpiracion = null;
	/**
	 * Filled by the first getDocumentos call that gets a non-null result and not refreshed
	 * afterwards.
	 */
	private Documento[] documentos;
	/**
	 * Folder for local copies; cached qwd*.jnlp files in it are deleted at start-up.
	 */
	private final String temporalWindow;
	
	public static void iniciar(){
		if (instancia == null) {
			instancia = new Iniciar();
        }
	}
	
	public static void main(String []args){
		System.out.println("Argumentos " + args.length);
		
		String nombre = null, clave = null, urlOnDemand = null, edicionExpiracion = null;

		// Any other argument count leaves all four values null, so the login window is shown
		// empty. For example, three arguments set name, password and address and leave the expiry
		// null.
		if (args.length == 2 || args.length == 3 || args.length == 4){
			nombre = args[0];
			clave = args[1];
			urlOnDemand = args.length > 2 ? args[2] : urlOnDemand;
			edicionExpiracion = args.length > 3 ? args[3] : edicionExpiracion;
		}
		
		System.out.println("nombre " + nombre);
		System.out.println("clave " + (clave == null ? null : "********"));
		System.out.println("URL OnDemand " + urlOnDemand);
		System.out.println("Expiracion de edicion  " + edicionExpiracion);
		
		Configuracion.setDireccionWebService(urlOnDemand);
		Iniciar.iniciar();
		Iniciar.getInstance().iniciarSistema(nombre, clave);
		// These two fields are assigned only after iniciarSistema returns, so anything run during
		// that call still sees a null expiry and an empty urlOnDemand.
		Iniciar.getInstance().edicionExpiracion = edicionExpiracion;
		Iniciar.getInstance().urlOnDemand = urlOnDemand;
	}
	
	private Iniciar(){	
		//Inicializamos directorios
		temporalWindow = "/qweb/tmp";
		
		// Created before listing so the folder exists on a first run; the mkdirs result is not
		// checked.
		new File(temporalWindow).mkdirs();
		try {
			
			//limpiamos la cache de archivos jnlp 
			File dir = new File(temporalWindow);
			if (dir.isDirectory()){
				String[] lista = dir.list();
				System.out.println("temporalWindow" + temporalWindow);
				for (int i =0; i < lista.length ; i++){
					// For example, "qwd42.jnlp" is deleted, while "doc.jnlp" and "qwd42.pdf" are
					// kept.
					if (lista[i].startsWith("qwd") && lista[i].endsWith("jnlp")){
						System.out.println("Eliminamos a ->" + lista[i]);
						File file = new File(getDirectorioTemporalWindows() +lista[i]);
						file.delete();
					}
				}	
			}
			// Runs after main has given the address to Configuracion; any failure in this block
			// prints the trace and exits with status 0.
			servicio = new ServicioDocumentoWS(new URL(Configuracion.getString("ServicioDocumentoWSServiceLocator.direccionWebService")));
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(0);
		}
	}
	
	/*
	 * Patron Singleton
	 */
	public static Iniciar getInstance() {
        return instancia;
    }
	
	public void iniciarSistema(final String nombre, final String clave){
		getInicioSesion().getJTextFieldNombreUsuario().setText(nombre);
		getInicioSesion().getJPasswordFieldClave().setText(clave);
		// Blank means null or whitespace only; the window is then shown for manual entry instead
		// of clicking accept.
		if (nombre == null || nombre.trim().equals("") || clave == null ||  clave.trim().equals("")){
			getInicioSesion().setVisible(true);
		} else {
			getInicioSesion().getJButtonAceptar().doClick();
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zennoza.qwds.ondemand.cliente.utils.Iniciable#setUsuario(java.lang.String, java.lang.String)
	 */
	public void setUsuario(String clave, String nombreUsuario) throws LoginInvalidoException{
		// LoginInvalidoException goes back to the caller with the login window left as it is.
		// Other failures show a dialog parented to the list window, or centred while it does not
		// exist yet, and exit with status 0.
		try {
			this.usuario = this.servicio.obtenerUsuario(clave, nombreUsuario);
		} catch (ErrorDeAplicaqcion e){
			e.printStackTrace();
			JOptionPane.showMessageDialog(
					getInstance().getListadoDocumentos(),
					"Error del sistema: " + e.getMessage() + " setUsuario(1). Consulte con el Administrador de QWDs. ",
					"QWebDocuments: emaError del Sist",
					JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		} catch (LoginInvalidoException e){
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(
					getInstance().getListadoDocumentos(),
					"Error del sistema: " + e.getMessage()+ " setUsuario(2). Consulte con el Administrador de QWDs. ",
					"QWebDocuments: emaError del Sist",
					JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		}
		// Reached only when the user was obtained; the login window is disposed before the list is
		// shown.
		getInicioSesion().setVisible(false);
		getInicioSesion().dispose();
		mostrarDocumentos();
	}
	
	public void mostrarDocumentos(){
		try{
			// The first call fetches the documents and builds the window; later calls reuse both.
			ListadoDocumentos ld = getListadoDocumentos(getDocumentos());
			ld.setVisible(true);
		} catch (ErrorDeAplicaqcion e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(
					getInstance().getListadoDocumentos(),
					"Error del sistema: " + e.getMessage() +
					". mostrarDocumentos(1) - Consulte con el Administrador de QWDs. ",
					"QWebDocuments: emaError del Sist",
					JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		} catch (RemoteException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(
					getInstance().getListadoDocumentos(),
					"Error del sistema: " + e.getMessage() +
					". mostrarDocumentos(1) - Consulte con el Administrador de QWDs. ",
					"QWebDocuments: emaError del Sist",
					JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		}
	}
	
	public Usuario getUsuario(){
		return this.usuario;
	}
	
	public void setUsuario(Usuario u){
		this.usuario = u;
	}
	
	public InicioSesion getInicioSesion(){
		if (inicioSesion == null){
			inicioSesion = new InicioSesion(getInstance());
		}
		return inicioSesion;
	}

	public Documento[] getDocumentos() throws ErrorDeAplicaqcion, RemoteException {
		// A null result leaves the cache empty, so the next call asks the service again.
		if (documentos == null) documentos = servicio.obtenerDocumentosBloqueados(getUsuario());
		
		return documentos;
	}
	
	/**
	 * Regresa la instancia de {@link ListadoDocumentos}
	 * Si no fue inicializada, la inicializara con los datos de un arreglo
	 * de {@link Documento}
	 * @param documentos {@link Documento}
	 * @return {@link ListadoDocumentos}
	 */
	public ListadoDocumentos getListadoDocumentos(Documento[] documentos){
		// documentos is used only when the window is first built; later calls ignore the argument
		// and return the existing window.
		if (listadoDocumentos == null){
			ModeloTablaDocumentos modelo = new ModeloTablaDocumentos(documentos);
			listadoDocumentos = new ListadoDocumentos(modelo, documentos);
		}
		return listadoDocumentos;
	}

	/**
	 * Regresa la instancia de {@link ListadoDocumentos}
	 * Si no fue inicilizada, devuelve null
	 * @return ListadoDocumentos, null
	 */
	public ListadoDocumentos getListadoDocumentos(){
		return this.listadoDocumentos;
	}
	
	/**
	 * Obtiene un objeto de {@link Documento} a partir del identificador del documento
	 * @param idCheckOut
	 * @return {@link Documento}
	 * @throws ErrorDeAplicaqcion
	 * @throws RemoteException
	 */
	public Documento obtenerDocumento(final int idCheckOut) throws ErrorDeAplicaqcion, RemoteException{
		// Linear search that returns the first match on idCheckOut; it may trigger the first fetch
		// of the list.
		for (Documento doc : getDocumentos()){
			if (doc.getIdCheckOut() == idCheckOut){
				return doc;
			}
		}
		throw new ErrorDeAplicaqcion("Documento no encontrado");
	}
	
	/**
	 * Nos regresa el directorio temporal de windows
	 * @return String
	 */
	public String getDirectorioTemporalWindows(){
		// For example, "/qweb/tmp" gets the separator appended; a path already ending with it is
		// returned unchanged.
		if (!temporalWindow.endsWith(File.separator)){
			return temporalWindow.concat(File.separator); 
		} else {
			return temporalWindow;
		}
	}
	
	public ServicioDocumentoWS getServicio(){
		return servicio;
	}
	
	public long getInicioEdicion(){
		return inicioEdicion;
	}
	
	public void setInicioEdicion(long inicioEdicion){
		this.inicioEdicion = inicioEdicion;
	}
	
	public int getEdicionExpiracion(){
		// Throws NumberFormatException when the value is not an integer or is null, as happens
		// when main got fewer than four arguments.
		return Integer.parseInt(edicionExpiracion);
	}

	/**
	 * Regresa la direccion del servidor de ondemand
	 */
	public String getUrlOnDemand(){
		return urlOnDemand;
	}
}
