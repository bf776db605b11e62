/*
 * Adds a download step before the opening that ListenerAbrir performs. The clicked button's action
 * command names the idCheckOut, Iniciar supplies the Documento and the service supplies its bytes,
 * and the copy is written to the temporary directory. Any exception in these steps ends the click
 * with an error dialog, so nothing is opened.
 */
package com.zennoza.qwds.ondemand.cliente.pantallas.listeners;

import com.zennoza.qwds.ondemand.cliente.pantallas.ListadoDocumentos;
import com.zennoza.qwds.ondemand.cliente.utils.Iniciar;
import com.zennoza.qwds.ondemand.server.documentos.ws.Documento;

import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

/**
 * Downloads the checked-out document into the temporary folder, shows the Aplicar Cambios button
 * and then opens the copy as {@link ListenerAbrir} does.
 */
public class ListenerEditar extends ListenerAbrir {
	private ListadoDocumentos listadoDocumentos = null;

	public ListenerEditar( ListadoDocumentos listadoDocumentos ) {
		super();
		this.listadoDocumentos = listadoDocumentos;
	}

	public void mouseClicked(MouseEvent e) {
		// Must be a decimal idCheckOut; otherwise parseInt throws and the error dialog appears.
		String strIdCheckOut = ((JButton) e.getComponent()).getActionCommand();
		try {
			Documento doc = Iniciar.getInstance().obtenerDocumento(Integer.parseInt(strIdCheckOut));
			System.out.println("Descargar: "+doc.getNombre());
			byte[] archivo = Iniciar.getInstance().getServicio().obtenerDocumento(doc.getIdCheckOut());
			// The path joins the directory string, the idCheckOut and the file name as text, so 7
			// and informe.docx give 7informe.docx.
			FileUtils.writeByteArrayToFile(
					new File( Iniciar.getInstance().getDirectorioTemporalWindows() + doc.getIdCheckOut() + doc.getNombreArchivo() ),
					archivo );
			listadoDocumentos.getJButtonAplicar().setVisible(true);
		} catch (Exception e2) {
			e2.printStackTrace();
			JOptionPane.showMessageDialog(
					listadoDocumentos, 
					"Error del sistema: "+e2.getMessage()+". Consulte con el Administrador de QWDs. ", 
					"Qwebdocuments: emaError del Sist", 
					JOptionPane.ERROR_MESSAGE );
			return;
		}
		super.mouseClicked(e);
	}
}
