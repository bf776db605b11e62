/*
 * Makes button cells clickable: the click point gives a row and column, the value there is read,
 * and if it is a JButton a copy of the event with the button as source is dispatched to it.
 */
package com.zennoza.qwds.ondemand.cliente.pantallas.listeners;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JTable;

/**
 * Hands a click on a button cell of the table to that button's own mouse listeners.
 */
public class JTableButtonMouseListener extends MouseAdapter {
	private JTable table = null;

	public JTableButtonMouseListener( JTable table ) {
		super();
		this.table = table;
	}

	public void mouseClicked(MouseEvent e) {
		int column = table.columnAtPoint(e.getPoint());
		int row = table.rowAtPoint(e.getPoint());
		// Both lookups give -1 outside any cell.
		if ( row < 0 || column < 0 ) {
			return;
		}
		Object value = table.getValueAt(row, column);
		if ( value instanceof JButton ) {
			JButton button = (JButton) value;
			button.dispatchEvent(new MouseEvent(button, e.getID(), e.getWhen(), e.getModifiersEx(), 0, 0, e.getClickCount(), e.isPopupTrigger()));
		}
	}
}
