/*
 * Table model over a fixed array of documents. The constructor builds one button per row up front,
 * and getValueAt returns the document name in column 0 and that same button in column 1. Renderers
 * and mouse listeners therefore see one lasting component per row.
 */
package com.zennoza.qwds.ondemand.cliente.pantallas.tablemodels;

import com.zennoza.qwds.ondemand.cliente.pantallas.listeners.ListenerAbrir;
import com.zennoza.qwds.ondemand.server.documentos.ws.Documento;

import javax.swing.JButton;
import javax.swing.table.AbstractTableModel;

/**
 * One row per document: its name and an "Abrir" button carrying its idCheckOut.
 */
public class ModeloTablaDocumentos extends AbstractTableModel {

	private static final long serialVersionUID = 1L;
	private static final String[] COLUMNAS = { "Documento", "" };
	private Documento[] documentos = null;
	private JButton[] botones = null;

	public ModeloTablaDocumentos( Documento[] documentos ) {
		super();
		this.documentos = documentos;
		botones = new JButton[documentos.length];
		for ( int i = 0; i < documentos.length; i++ ) {
			botones[i] = new JButton("Abrir");
			// Carries the row's idCheckOut as text, e.g. "7".
			botones[i].setActionCommand(Integer.toString(documentos[i].getIdCheckOut()));
			botones[i].addMouseListener(new ListenerAbrir());
		}
	}

	public int getRowCount() {
		return documentos.length;
	}

	public int getColumnCount() {
		return COLUMNAS.length;
	}

	public String getColumnName(int column) {
		return COLUMNAS[column];
	}

	public Class<?> getColumnClass(int column) {
		// Column 1 reports JButton.class so the table looks up the renderer registered for that
		// class.
		return column == 0 ? String.class : JButton.class;
	}

	public Object getValueAt(int row, int column) {
		return column == 0 ? documentos[row].getNombre() : botones[row];
	}
}
