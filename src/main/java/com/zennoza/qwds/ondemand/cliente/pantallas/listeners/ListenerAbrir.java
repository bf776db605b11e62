/*
 * Opens the local copy of a checked-out document in the desktop's default application and records
 * the edit start time that the apply-changes listener later checks for expiry. The button's action
 * command carries the checkout id. The local path is the Windows temp directory plus that id plus
 * the file name, the same path used when changes are applied. Any failure is printed and passed to
 * DDEExcelUtil together with the file, which may still be null.
 */
package com.zennoza.qwds.ondemand.cliente.pantallas.listeners;

import com.zennoza.qwds.ondemand.cliente.utils.DDEExcelUtil;
import com.zennoza.qwds.ondemand.cliente.utils.Iniciar;
import com.zennoza.qwds.ondemand.server.documentos.ws.Documento;

import java.awt.Desktop;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JOptionPane;

public class ListenerAbrir implements MouseListener {

	public void mouseClicked(MouseEvent e) {
		String strIdCheckOut = ((JButton) e.getComponent()).getActionCommand();
		File file = null;
		try {
			Documento doc = Iniciar.getInstance().obtenerDocumento(Integer.parseInt(strIdCheckOut));
			
			System.out.println("Abrir documento"+doc.getNombre());
			file = new File ( Iniciar.getInstance().getDirectorioTemporalWindows() + doc.getIdCheckOut() + doc.getNombreArchivo() );
			// Tells the user to download the copy first and leaves the window open.
			if ( !file.exists() ) {
				JOptionPane.showMessageDialog(
						Iniciar.getInstance().getListadoDocumentos(), 
						"El Archivo no se ha descargado, primero haga click en el boton 'Obtener Documento'", 
						"Qwebdocuments: Abrir Documento", 
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			System.out.println("Inicio edicion "+System.currentTimeMillis());
			Iniciar.getInstance().setInicioEdicion(System.currentTimeMillis());

			Desktop.getDesktop().open(file);
		} catch (Exception e2) {
			e2.printStackTrace();
			DDEExcelUtil.doLogicIfWasAnExcelFile(file , e2, Iniciar.getInstance().getUrlOnDemand());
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
