/*
 * Uploads the user's edited copy of a checked-out document, then a PDF rendering of it, and ends
 * the application. On click it first exits if the edit time recorded when the document was opened
 * has run out. It then finds the local copy, preferring an x-suffixed sibling of a legacy-format
 * file, and uploads its bytes. Next it reuses or creates a PDF beside the copy through
 * DocPrintConvertImpl.saveToPdf, uploads it, deletes the local files and exits with status 0. Any
 * exception shows an error dialog and leaves the application running.
 */
package com.zennoza.qwds.ondemand.cliente.pantallas.listeners;

import com.zennoza.qwds.ondemand.cliente.pantallas.ListadoDocumentos;
import com.zennoza.qwds.ondemand.cliente.utils.Iniciar;
import com.zennoza.qwds.ondemand.server.documentos.ws.Documento;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.JButton;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class ListenerAplicarCambios implements MouseListener {
	private ListadoDocumentos listadoDocumentos  = null;
	public ListenerAplicarCambios() {
		super();
	}
	public ListenerAplicarCambios( ListadoDocumentos listadoDocumentos ) {
		super();
		this.listadoDocumentos = listadoDocumentos;
	}

	public void mouseClicked(MouseEvent e) {
		
		System.out.println("("+System.currentTimeMillis()+" - "+Iniciar.getInstance().getInicioEdicion()+") > "+(Iniciar.getInstance().getEdicionExpiracion()*60000));
		// getEdicionExpiracion is in minutes: 30 gives 1,800,000 ms, so an edit started more than
		// half an hour ago ends the application with status 1 before anything is uploaded.
		if(System.currentTimeMillis()-Iniciar.getInstance().getInicioEdicion()>
		(Iniciar.getInstance().getEdicionExpiracion()*60000)){
			JOptionPane.showMessageDialog(Iniciar.getInstance().getListadoDocumentos(), 
					"El tiempo de edicion ha expirado. ", 
					"Qwebdocuments: Edicion expirada", 
			JOptionPane.WARNING_MESSAGE );
			System.exit(1);
		}
		String strIdCheckOut = ((JButton) e.getComponent()).getActionCommand();
		int idCheckOut = Integer.parseInt(strIdCheckOut);
		String extension = null;
		String filePdf = null;
		try {
			
			Documento doc = Iniciar.getInstance().obtenerDocumento(idCheckOut);
			System.out.println("Aplicar Cambios a:"+doc.getNombre());
			
			String nameFile =Iniciar.getInstance().getDirectorioTemporalWindows() + doc.getIdCheckOut() + doc.getNombreArchivo();
			String extensionOriginal = FilenameUtils.getExtension(nameFile);
			String nombreSinExtension = FilenameUtils.removeExtension(nameFile);
			String nameFileOld = nameFile;
			
			// The match has no dot, so "12informe.doc" qualifies; if "12informe.docx" also exists,
			// that copy is uploaded and extension becomes "docx" so the server record is renamed
			// below.
			if ( nameFile.toLowerCase().endsWith("doc") || nameFile.toLowerCase().endsWith("xls") || nameFile.toLowerCase().endsWith("ppt") || nameFile.toLowerCase().endsWith("vsd") ) {
				
				String nameFileNew = nameFile.concat("x");
				File fileNew = new File(nameFileNew);
				if (fileNew.exists()) {
					nameFile = nameFileNew;
					extension= FilenameUtils.getExtension(nameFile);
				} 
			} 
			System.out.println("arhivo cambiando:"+nameFile+nombreSinExtension+"."+extensionOriginal);
			
			File file = new File ( nameFile );
			if ( !file.exists() ){
				JOptionPane.showMessageDialog(
						Iniciar.getInstance().getListadoDocumentos(), 
						"El Archivo no se ha descargado, primero haga click en el boton 'Obtener Documento'", 
						"Qwebdocuments: Aplicar Cambios a Documento", 
						JOptionPane.ERROR_MESSAGE );
				return;
			}
			
			FileInputStream fis = new FileInputStream(file);
			int nTama = fis.available();
			byte[] newFile = new byte[nTama];
			fis.read(newFile);
			fis.close();
			
			// The false flag marks this upload as the edited document; the PDF below is sent with
			// true.
			Iniciar.getInstance().getServicio().guardarDocumento( newFile, idCheckOut, false );
			
			try{
				// extension is set only when the newer-format sibling was uploaded. The legacy
				// copy is deleted when the JVM exits, and a rename failure is rethrown to the
				// outer handler.
				if(extension != null){
					Iniciar.getInstance().getServicio().actualizarNombreDocumento(idCheckOut,extension);
					File old = new File ( nameFileOld );
					if ( old.exists() ){
						old.deleteOnExit();
					}
				}
			}catch(Exception e2){
				e2.printStackTrace();
				throw e2;
			}
			System.out.println("Iniciamos conversion del documento: ");
			// nombreSinExtension comes from the path before any x-suffix swap, so "C:\tmp\12a.doc"
			// and "C:\tmp\12a.docx" both map to "C:\tmp\12a.pdf", the same name saveToPdf writes.
			String nameFileNew = nombreSinExtension.concat(".pdf");
			System.out.println(nameFileNew);
			File fileNew = new File(nameFileNew);
			if (fileNew.exists()) {
				System.out.println("El archivo ya esta presente.");
				filePdf = nameFileNew;
			} else {
				System.out.println("Convertimos a pdf -> "+nameFile);
				filePdf = DocPrintConvertImpl.saveToPdf(nameFile);
			}
			
			// A null result means saveToPdf found no doc2pdf.exe; the edited file is already
			// uploaded, so only a warning is shown before the success message.
			if (filePdf != null) {
				FileInputStream fisPdf = new FileInputStream(new File(filePdf));
				int bytesPdf = fisPdf.available();
				System.out.println("Bytes por subir: "+bytesPdf);
				byte[] newFilePdf = new byte[bytesPdf];
				fisPdf.read(newFilePdf);
				fisPdf.close();
				
				System.out.println("Subiendo el archivo de visualizacion: "+nameFileNew);
				Iniciar.getInstance().getServicio().guardarDocumento(newFilePdf, idCheckOut, true);
				//Borramos el archivo cuando ya se ha subido
				FileUtils.forceDelete(new File(filePdf));
			} else {
				StringBuilder sb = new StringBuilder();
				sb.append("<html><body><p style='width: 200px;'>");
				sb.append("No se ha detectado el servicio de impresion virtual. ");
				sb.append("Si la edicion de Qwebdocuments incluye este servicio, le recomendamos que al recibir el mensaje de \"SE HAN REALIZADO LOS CAMBIOS\" usted debe utilizar la funcion de visualizacion del documento y seguir las instrucciones de instalacion del servicio.");
				sb.append("</p></body></html>");
				JOptionPane.showMessageDialog(
						Iniciar.getInstance().getListadoDocumentos(), 
						sb.toString(), 
						"Qwebdocuments: Impresora Virtual", 
						JOptionPane.WARNING_MESSAGE );
			}
			
			JOptionPane.showMessageDialog(
					Iniciar.getInstance().getListadoDocumentos(), 
					"Se han aplicado los cambios en QWebDcouments. ", 
					"Qwebdocuments: Aplicar Cambios", 
					JOptionPane.INFORMATION_MESSAGE );
			
			// The edited copy is removed only after both uploads; if the delete fails, the
			// exception goes to the error dialog and the application stays open.
			FileUtils.forceDelete( file );
			System.exit( 0 );
		}catch ( Exception ex ){
			ex.printStackTrace();
			JOptionPane.showMessageDialog(
					Iniciar.getInstance().getListadoDocumentos(), 
					"Error del sistema: "+ex.getMessage()+". Consulte con el Administrador de QWDs. ", 
					"Qwebdocuments: emaError del Sist", 
					JOptionPane.ERROR_MESSAGE );
		}
	}

	
	public void mouseEntered(MouseEvent e) {
		
	}

	public void mouseExited(MouseEvent e) {
		
	}

	public void mousePressed(MouseEvent e) {
		
	}

	public void mouseReleased(MouseEvent e) {
		
	}
}
