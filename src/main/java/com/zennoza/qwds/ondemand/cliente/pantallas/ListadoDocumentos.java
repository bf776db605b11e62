/*
 * Builds a fixed 750 by 400 window for a checked-out document. Its header shows step-by-step
 * editing instructions, an Abrir Documento button and a hidden Aplicar Cambios button, and both
 * buttons carry the checkout id of the first document as their action command. A documents table
 * is also built and bound to the caller's TableModel, but its panel starts hidden. The constructor
 * stores the documents, lets initialize build the component tree through lazy getters, and only
 * then configures the table, because the table exists only after that tree is built.
 */
package com.zennoza.qwds.ondemand.cliente.pantallas;

import com.zennoza.qwds.ondemand.cliente.pantallas.listeners.JTableButtonMouseListener;
import com.zennoza.qwds.ondemand.cliente.pantallas.listeners.ListenerAplicarCambios;
import com.zennoza.qwds.ondemand.cliente.pantallas.listeners.ListenerEditar;
import com.zennoza.qwds.ondemand.cliente.pantallas.tablemodels.JTableButtonRenderer;
import com.zennoza.qwds.ondemand.server.documentos.ws.Documento;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class ListadoDocumentos extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JPanel jPaneIzquierdo = null;
	private JPanel jPanelDerecho = null;
	
	private JPanel jPanelEncabezado = null;

	private JPanel jPanelBody = null;
	
	private JPanel jPanelBotones = null;
	private JPanel jPanelPrincipal = null;
	private JScrollPane jScrollPaneTabla = null;
	private JTable jTableDocumentos = null;
	
	/**
	 * The header reads only the first element, so this array must hold at least one document.
	 */
	private Documento[] documentos = null;
	
	private JLabel jLabelTitulo = null;
	private JLabel jLabelTitulo2 = null;
	private JLabel jLabelTitulo3 = null;
	private JLabel jLabelTitulo4 = null;
	private JLabel jLabelTitulo5 = null;
	
	private JButton jButtonAplicar = null;
	private JButton jButtonAbrir = null;
	
	public ListadoDocumentos(TableModel modeloTabla,Documento[] docs) {
		super();
		// This assignment must come before initialize, because building the header reads
		// documentos[0].
		this.documentos = docs;
		initialize();		
		// jTableDocumentos is non-null only here, after initialize has built the scroll pane that
		// creates it.
		jTableDocumentos.setModel(modeloTabla);
		
		// The table's existing renderer for JButton-typed cells is passed into the
		// JTableButtonRenderer that replaces it for that type.
		TableCellRenderer defaultRenderer = jTableDocumentos.getDefaultRenderer(JButton.class);
		jTableDocumentos.setDefaultRenderer(JButton.class, new JTableButtonRenderer(defaultRenderer));
		// Asks the scroll pane for a 400 by 200 pixel viewport around the table.
		jTableDocumentos.setPreferredScrollableViewportSize(new Dimension(400, 200));
		jTableDocumentos.addMouseListener(new JTableButtonMouseListener(jTableDocumentos));
	}
	
	/**
	 * This method initializes this
	 */
	private void initialize() {
		// The size is fixed: 750 by 400 pixels, and the window cannot be resized.
		this.setSize(750, 400);
		this.setResizable(false);
		this.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
		this.setContentPane(getJContentPane());
		this.setTitle("Qwebdocuments: Documento Bloqueado");
		this.setLocationByPlatform(true);
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			// Leaves 4 pixels between columns and 3 pixels between rows of the border regions.
			BorderLayout borderLayout = new BorderLayout();
			borderLayout.setHgap(4);
			borderLayout.setVgap(3);
			jContentPane = new JPanel();
			jContentPane.setLayout(borderLayout);
			
			// All five regions are filled; the west, east and south panels are empty GridBagLayout
			// panels.
			jContentPane.add(getJPaneIzquierdo(), java.awt.BorderLayout.WEST);
			jContentPane.add(getJPanelDerecho(), java.awt.BorderLayout.EAST);
			jContentPane.add(getJPanelEncabezado(), java.awt.BorderLayout.NORTH);
			jContentPane.add(getJPanelBotones(), java.awt.BorderLayout.SOUTH);
			jContentPane.add(getJPanelPrincipal(), java.awt.BorderLayout.CENTER);
			
			// The table panel stays in the center but is hidden, so the header is what the user
			// sees.
			this.getJPanelPrincipal().setVisible(false);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jPaneIzquierdo
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPaneIzquierdo() {
		if (jPaneIzquierdo == null) {
			jPaneIzquierdo = new JPanel();
			jPaneIzquierdo.setLayout(new GridBagLayout());
		}
		return jPaneIzquierdo;
	}

	/**
	 * This method initializes jPanelDerecho
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelDerecho() {
		if (jPanelDerecho == null) {
			jPanelDerecho = new JPanel();
			jPanelDerecho.setLayout(new GridBagLayout());
		}
		return jPanelDerecho;
	}
	/**
	 * This method initializes jPanelEncabezado
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelEncabezado() {
		if (jPanelEncabezado == null) {
			// d gives the instruction body and its text area a preferred size of 400 by 300
			// pixels.
			Dimension d= new Dimension(400,300);
			Dimension d2= new Dimension(100,100);
			
			jLabelTitulo = new JLabel();
			jLabelTitulo.setText("");
			jLabelTitulo.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
			
			jLabelTitulo2 = new JLabel();
			jLabelTitulo2.setText("xxx");
			jLabelTitulo2.setPreferredSize(d);
			
			jLabelTitulo3 = new JLabel();
			jLabelTitulo3.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
			jLabelTitulo3.setText("Copyright");
			jLabelTitulo3.setForeground(new Color(255, 255, 255));
			
			jLabelTitulo4 = new JLabel();
			jLabelTitulo4.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
			jLabelTitulo4.setText("Este archivo se encuentra protegido");
			
			jButtonAbrir = new JButton("Abrir Documento");
			// The checkout id is stored as a decimal string (id 57 becomes "57"); ListenerEditar
			// receives this frame.
			jButtonAbrir.setActionCommand(Integer.toString(documentos[0].getIdCheckOut()));
			jButtonAbrir.addMouseListener(new ListenerEditar(this));
			
			jButtonAplicar = new JButton("Aplicar Cambios");
			jButtonAplicar.setActionCommand(Integer.toString(documentos[0].getIdCheckOut()));
			// Aplicar Cambios starts hidden; getJButtonAplicar exposes it so other code can show
			// it.
			jButtonAplicar.addMouseListener(new ListenerAplicarCambios());
			jButtonAplicar.setVisible(false);
			
			
			// This row holds the two action buttons on a light grey background.
			JPanel jPanelEncabezado4 = new JPanel();
			jPanelEncabezado4.setBackground(new Color(239, 239, 239));
			jPanelEncabezado4.add(jButtonAbrir);
			jPanelEncabezado4.add(jButtonAplicar);
			
			// A single space gives the label text height, leaving a gap below the buttons.
			jLabelTitulo5 = new JLabel(" ");
			
			// Stacks the protection notice, the button row and the spacer from top to bottom.
			JPanel jPanelEncabezado3 = new JPanel();
			jPanelEncabezado3.setBackground(new Color(239, 239, 239));
			jPanelEncabezado3.setLayout(new BorderLayout());
			jPanelEncabezado3.add(jLabelTitulo4,BorderLayout.NORTH);
			jPanelEncabezado3.add(jPanelEncabezado4,BorderLayout.CENTER);
			jPanelEncabezado3.add(jLabelTitulo5,BorderLayout.SOUTH);
			
			JPanel jPanelEncabezado2 = new JPanel();
			jPanelEncabezado2.setBackground(new Color(1,119,237));
			jPanelEncabezado2.setLayout(new BorderLayout());
			jPanelEncabezado2.add(jLabelTitulo3,BorderLayout.NORTH);
			jPanelEncabezado2.add(jPanelEncabezado3,BorderLayout.CENTER);
			
			jPanelEncabezado = new JPanel();
			jPanelEncabezado.setBackground(new Color(255, 255, 255));
			jPanelEncabezado.setLayout(new BorderLayout());
			jPanelBody= new JPanel(new BorderLayout());
			jPanelBody.setPreferredSize(d);
			jPanelBody.setForeground(new Color(255, 255, 255));
			
						
			// Newlines and tabs in this text are rendered by the JTextArea as line breaks and
			// indents.
			StringBuilder sb = new StringBuilder();
			sb.append("Estimado usuario, para realizar el proceso de edici\ufffdn del documento en la suite Ofimatica instalada en su estaci\ufffdn de trabajo, usted debe:\n");
			sb.append("\n\t1. Pulsar en el boton ABRIR DOCUMENTO. ");
			sb.append("\n\t2. Esperar su apertura en el editor correspondiente.");
			sb.append("\n\t3. Realizar los cambios y pulsar el boton GUARDAR en el editor.");
			sb.append("\n\t5. Salir del editor. ");
			sb.append("\n\t6. Pulsar el boton APLICAR CAMBIOS.");
			sb.append("\n\t7. Esperar el mensaje de confirmaci\ufffdn de finalizacion del proceso.");
			
			JTextArea textArea = new JTextArea();
			textArea.setText(sb.toString());
			// Lines wrap at word boundaries within the area's 400-pixel preferred width.
			textArea.setLineWrap(true);
			textArea.setWrapStyleWord(true);
			textArea.setPreferredSize(d);			
			textArea.setForeground(new Color(0,0,0));
			// The instructions are read-only, with a 20-pixel margin on every side.
			textArea.setEditable(false);
			textArea.setBorder(new EmptyBorder(20, 20, 20, 20));
			
			jPanelBody.add(textArea,BorderLayout.CENTER);
	
			// Header order: an empty title on top, the instructions in the middle, and the colored
			// button block at the bottom.
			jPanelEncabezado.add(jLabelTitulo,BorderLayout.NORTH);
			jPanelEncabezado.add(jPanelBody,BorderLayout.CENTER);
			jPanelEncabezado.add(jPanelEncabezado2, BorderLayout.SOUTH);
		}
		return jPanelEncabezado;
	}

	
	
	/**
	 * This method initializes jPanelBotones
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelBotones() {
		if (jPanelBotones == null) {
			jPanelBotones = new JPanel();
			jPanelBotones.setLayout(new GridBagLayout());
		}
		return jPanelBotones;
	}

	/**
	 * This method initializes jPanelPrincipal
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelPrincipal() {
		if (jPanelPrincipal == null) {
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			// The scroll pane stretches to fill all of the panel's space in both directions.
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.weighty = 1.0;
			gridBagConstraints.weightx = 1.0;
			jPanelPrincipal = new JPanel();
			jPanelPrincipal.setLayout(new GridBagLayout());
			jPanelPrincipal.add(getJScrollPaneTabla(), gridBagConstraints);
		}
		return jPanelPrincipal;
	}

	/**
	 * This method initializes jScrollPaneTabla	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPaneTabla() {
		if (jScrollPaneTabla == null) {
			jScrollPaneTabla = new JScrollPane();
			jScrollPaneTabla.setViewportView(getJTableDocumentos());
		}
		return jScrollPaneTabla;
	}

	/**
	 * This method initializes jTableDocumentos	
	 * 	
	 * @return javax.swing.JTable	
	 */
	private JTable getJTableDocumentos() {
		if (jTableDocumentos == null) {
			jTableDocumentos = new JTable();
		}
		return jTableDocumentos;
	}
	public JButton getJButtonAbrir() {
		return jButtonAbrir;
	}

	/**
	 * Only the field is reassigned; the button already placed in the header stays in the layout.
	 */
	public void setJButtonAbrir(JButton buttonAbrir) {
		jButtonAbrir = buttonAbrir;
	}

	public JButton getJButtonAplicar() {
		return jButtonAplicar;
	}

	/**
	 * As with setJButtonAbrir, the button already in the header is not replaced.
	 */
	public void setJButtonAplicar(JButton buttonAplicar) {
		jButtonAplicar = buttonAplicar;
	}
}
