package com.zennoza.qwds.ondemand.cliente.pantallas.tablemodels;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Paints JButton cells as the button itself and hands any other value to the renderer it was
 * given.
 */
public class JTableButtonRenderer implements TableCellRenderer {
	private TableCellRenderer defaultRenderer = null;

	public JTableButtonRenderer( TableCellRenderer renderer ) {
		this.defaultRenderer = renderer;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if ( value instanceof JButton ) {
			// The model's own button instance is painted. JTableButtonMouseListener forwards
			// clicks to this same instance.
			return (JButton) value;
		}
		// Any other value, null included, goes to the wrapped renderer.
		return defaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}
}
