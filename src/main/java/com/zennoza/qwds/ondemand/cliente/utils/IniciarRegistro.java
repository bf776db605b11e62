/*
 * Single-document variant of the start-up. main reads the user name, password and server address,
 * passes the address to Configuracion, creates the shared instance and records the address before
 * the login runs. The constructor deletes cached qwd*.jnlp files from the JVM temp folder and
 * builds the web-service client. After setUsuario fetches the user and closes the login window,
 * mostrarDocumento downloads the document from obtenerUltimoDocumentoCreado and writes it to the
 * temp folder. It then shows a ManejoDocumentoUnico window and opens the file with the desktop's
 * default application; any failure there is passed to DDEExcelUtil.
 */
package com.zennoza.qwds.ondemand.cliente.utils;

import com.zennoza.qwds.ondemand.cliente.pantallas.InicioSesion;
import com.zennoza.qwds.ondemand.cliente.pantallas.ManejoDocumentoUnico;
import com.zennoza.qwds.ondemand.server.documentos.ws.Documento;
import com.zennoza.qwds.ondemand.server.documentos.ws.ErrorDeAplicaqcion;
import com.zennoza.qwds.ondemand.server.documentos.ws.LoginInvalidoException;
import com.zennoza.qwds.ondemand.server.documentos.ws.ServicioDocumentoWS;
import com.zennoza.qwds.ondemand.server.documentos.ws.Usuario;

import configuracion.Configuracion;

import java.awt.Desktop;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.rmi.RemoteException;

import javax.swing.JOptionPane;

public class IniciarRegistro implements Iniciable{
	
	private static IniciarRegistro instancia = null;
	private Usuario usuario = null;
	private ServicioDocumentoWS  servicio;
	private InicioSesion inicioSesion = null;
	private ManejoDocumentoUnico manejoDocumentoUnico = null;
	private Documento documento;
	private String nombre = "";
	private String clave = "";
	
	private String urlOnDemand = "";
	
	/**
	 * Taken from the java.io.tmpdir property; unlike in Iniciar, the folder is not created here.
	 */
	private final String temporalWindow;
	
	public static void iniciarRegistro(){
		if (instancia == null) {
			instancia = new IniciarRegistro();
        }
	}
	
	public static void main(String []args){
		System.out.println("Argumentos " + args.length);
		
		String nombre = null, clave= null, urlOnDemand = null;

		// Any other argument count leaves all three values null, so the login window is shown
		// empty.
		if (args.length == 2 || args.length == 3){
			nombre = args[0];
			clave = args[1];
			urlOnDemand = args.length == 3? args[2] : urlOnDemand;
		}
		
		System.out.println("nombre " + nombre);
		System.out.println("clave " + (clave == null ? null : "********"));
		System.out.println("URL OnDemand " + urlOnDemand);
		
		Configuracion.setDireccionWebService(urlOnDemand);
		IniciarRegistro.iniciarRegistro();
		// Set before iniciarSistema, so a login finished inside that call already has the address
		// that the failure path of mostrarDocumento passes on.
		IniciarRegistro.getInstance().urlOnDemand = urlOnDemand;
		IniciarRegistro.getInstance().iniciarSistema(nombre, clave);
	}
	
	private IniciarRegistro(){
		//Inicializamos directorios
		temporalWindow = System.getProperty("java.io.tmpdir");
		try {
			
			//limpiamos la cache de archivos jnlp 
			File dir = new File(temporalWindow);
			if (dir.isDirectory()){
				String[] lista = dir.list();
				System.out.println("temporalWindow" + temporalWindow);
				for (int i =0; i < lista.length ; i++){
					// Same rule as in Iniciar: only names starting with "qwd" and ending with
					// "jnlp" are deleted.
					if (lista[i].startsWith("qwd") && lista[i].endsWith("jnlp")){
						System.out.println("Eliminamos a ->" + lista[i]);
						File file = new File(getDirectorioTemporalWindows() +lista[i]);
						file.delete();
					}
				}	
			}
			// Any failure in this block prints the trace and exits with status 0.
			servicio = new ServicioDocumentoWS(new URL(Configuracion.getString("ServicioDocumentoWSServiceLocator.direccionWebService")));
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(0);
		}
	}
	
	/*
	 * Patron Singleton
	 */
	public static IniciarRegistro getInstance() {
        return instancia;
    }
	
	public void iniciarSistema(final String nombre, final String clave){
		getInicioSesion().getJTextFieldNombreUsuario().setText(nombre);
		getInicioSesion().getJPasswordFieldClave().setText(clave);
		// Blank means null or whitespace only; the window is then shown instead of clicking
		// accept.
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
		// LoginInvalidoException goes back to the caller without closing the login window; other
		// failures show a dialog parented to Iniciar's list window and exit with status 0.
		try {
			this.usuario = this.servicio.obtenerUsuario(clave, nombreUsuario);
		} catch (ErrorDeAplicaqcion e){
			e.printStackTrace();
			JOptionPane.showMessageDialog(
					Iniciar.getInstance().getListadoDocumentos(),
					"Error del sistema: " + e.getMessage()+". Consulte con el Administrador de QWDs. ",
					"QWebDocuments: emaError del Sist",
					JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		} catch (LoginInvalidoException e){
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(
					Iniciar.getInstance().getListadoDocumentos(),
					"Error del sistema: " + e.getMessage()+". Consulte con el Administrador de QWDs. ",
					"QWebDocuments: emaError del Sist",
					JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		}
		getInicioSesion().setVisible(false);
		getInicioSesion().dispose();
		mostrarDocumento();
	}
	
	public void mostrarDocumento(){
		File file = null;
		try{
			// Assigns the field directly, so getDocumento later returns this document without
			// another service call.
			documento = getServicio().obtenerUltimoDocumentoCreado(getUsuario());
			byte[] archivo = getServicio().obtenerDocumentoDeVersion(documento.getIdVersion());
			System.out.println("Descargar: " + documento.getNombre());
			// The path is the temp folder plus idVersion plus the file name. For example, "/tmp",
			// version 7 and "informe.xlsx" give "/tmp/7informe.xlsx", so versions of one name get
			// separate files.
			file = new File(IniciarRegistro.getInstance().getDirectorioTemporalWindows() + 
					documento.getIdVersion() + documento.getNombreArchivo());
			// An old copy is removed first so the stream below writes a fresh file.
			if (file.exists()){
				file.delete();
			}
			FileOutputStream fos = new FileOutputStream(
					this.getDirectorioTemporalWindows() + 
					documento.getIdVersion() + 
					documento.getNombreArchivo());
			// The finally block closes the stream even when the write fails; that exception still
			// reaches the outer catch.
			try {
				fos.write(archivo);
				fos.flush();
			} finally {
				fos.close();
			}
			System.out.println("Abrir documento" + documento.getNombre());
			file = new File(
					getDirectorioTemporalWindows() +
					documento.getIdVersion() + documento.getNombreArchivo());
			if (!file.exists()){
				JOptionPane.showMessageDialog(
						this.getManejoDocumentoUnico(), 
						"El Archivo no se ha descargado, primero haga click en el boton 'Obtener Documento'", 
						"QWebDocuments: Abrir Documento",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			// The window is built only once, with the first document, and the file is opened after
			// it is shown.
			getManejoDocumentoUnico(getDocumento()).setVisible(true);
			Desktop.getDesktop().open(file);
		} catch (Exception e){
			e.printStackTrace();
			
			try{
				// Waits 1.5 seconds before raising the login window and handing over. file is
				// still null if the failure came before its path was built, and DDEExcelUtil then
				// treats it as a non-spreadsheet and exits.
				Thread.sleep(1500);
			} catch (Exception e1){
				
			}
			getInicioSesion().toFront();
			DDEExcelUtil.doLogicIfWasAnExcelFile(file, e, getUrlOnDemand());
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
			inicioSesion = new InicioSesion(instancia);
		}
		return inicioSesion;
	}

	public Documento getDocumento() throws ErrorDeAplicaqcion, RemoteException {
		// Fetches only when mostrarDocumento has not already set the field.
		if (documento == null) documento = servicio.obtenerUltimoDocumentoCreado(getUsuario());
		return documento;
	}
	
	/**
	 * Regresa la instancia de {@link ManejoDocumentoUnico}
	 * Si no fue inicializada configura la ventana con el documento pasado
	 * @param documento {@link Documento}
	 * @return {@link ManejoDocumentoUnico}
	 */
	public ManejoDocumentoUnico getManejoDocumentoUnico(Documento documento){
		// The argument is used only on the first call; later calls return the existing window.
		if (manejoDocumentoUnico == null){
			manejoDocumentoUnico = new ManejoDocumentoUnico(documento);
		}
		return manejoDocumentoUnico;
	}

	/**
	 * Regresa la instancia de {@link ManejoDocumentoUnico}
	 * Si no fue inicilizada, devuelve null
	 * @return ManejoDocumentoUnico, null
	 */
	public ManejoDocumentoUnico getManejoDocumentoUnico(){
		return this.manejoDocumentoUnico;
	}
	
	/**
	 * Nos regresa el directorio temporal de windows
	 * @return String
	 */
	public String getDirectorioTemporalWindows(){
		// For example, "/tmp" becomes "/tmp/" where the separator is "/", and a temp path that
		// already ends with it is kept as is.
		if (!temporalWindow.endsWith(File.separator)){
			return temporalWindow.concat(File.separator); 
		} else {
			return temporalWindow;
		}
	}
	
	public ServicioDocumentoWS getServicio(){
		return servicio;
	}

	/**
	 * Regresa la direccion del servidor de ondemand
	 */
	public String getUrlOnDemand(){
		return urlOnDemand;
	}
}
