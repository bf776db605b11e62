/*
 * Builds a 750 by 400 window for finishing the edit of one document: a blue notice band with two
 * hidden buttons, and an Aplicar Cambios / Cancelar row at the bottom. Aplicar Cambios finds the
 * edited file in a temporary directory using the IniciarRegistro singleton's current document. It
 * uploads the file's bytes through the singleton's service under the version id of the document
 * passed to the constructor, deletes the file and exits. Both buttons end the process on every
 * path, whether the upload succeeds, fails or the file is missing.
 */
package com.zennoza.qwds.ondemand.cliente.pantallas;

import com.zennoza.qwds.ondemand.cliente.utils.IniciarRegistro;
import com.zennoza.qwds.ondemand.server.documentos.ws.Documento;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ManejoDocumentoUnico extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JLabel jLabelTitulo = null;
	private JPanel jPanelBotones = null;
	private JPanel jPanelInformacion = null;
	private JButton jButtonAceptar = null;
	private JButton jButtonCancelar = null;
	private JLabel jLabelNombreDocumento = null;
	private JTextField jTextFieldNombDocumento = null;
	/**
	 * Supplies the version id used for the upload and the name shown in the read-only field.
	 */
	private Documento documento = null;
	
	private JLabel jLabelTitulo2 = null;
	private JLabel jLabelTitulo3 = null;
	private JLabel jLabelTitulo4 = null;
	private JLabel jLabelTitulo5 = null;
	
	private JButton jButtonAplicar = null;
	private JButton jButtonAbrir = null;
	

	public ManejoDocumentoUnico(Documento doc) {
		super();
		this.documento=doc;
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setSize(750, 400);
		this.setResizable(false);
		// Closing the window ends the process without uploading anything.
		this.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
		this.setContentPane(getJContentPane());
		this.setTitle("Qwebdocuments: Edici\ufffdn de Documento");
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			// d gives the empty top label a preferred height of 300 pixels, and BorderLayout gives
			// that height to the north region. This leaves the rest of the 400-pixel window for
			// the band and the buttons.
			Dimension d= new Dimension(400,300);
			jLabelTitulo = new JLabel();
			jLabelTitulo.setText("");
			jLabelTitulo.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
			
			jLabelTitulo2 = new JLabel();
			jLabelTitulo2.setText("");
			jLabelTitulo2.setPreferredSize(d);
			
			jLabelTitulo3 = new JLabel();
			jLabelTitulo3.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
			jLabelTitulo3.setText("Copyright");
			jLabelTitulo3.setForeground(new Color(255, 255, 255));
			
			jLabelTitulo4 = new JLabel();
			jLabelTitulo4.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
			jLabelTitulo4.setText("Este archivo se encuentra protegido");
			
			jButtonAbrir = new JButton("Abrir Documento");
			// Both band buttons start hidden; the public getters let other code reach them. The
			// visible Aplicar Cambios is the bottom-row button.
			jButtonAbrir.setVisible(false);
			
			jButtonAplicar = new JButton("Aplicar Cambios");
			jButtonAplicar.setVisible(false);
			
			JPanel jPanelEncabezado4 = new JPanel();
			jPanelEncabezado4.setBackground(new Color(239, 239, 239));
			jPanelEncabezado4.add(jButtonAbrir);
			jPanelEncabezado4.add(jButtonAplicar);
			
			jLabelTitulo5 = new JLabel(" ");
			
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
			
			jContentPane = new JPanel();
			jContentPane.setBackground(new Color(255, 255, 255));
			jContentPane.setLayout(new BorderLayout());
	
			// Layout: a spacer label on top, the colored band in the center, and the button row at
			// the bottom.
			jContentPane.add(jLabelTitulo2,BorderLayout.NORTH);
			jContentPane.add(jPanelEncabezado2, BorderLayout.CENTER);

			jContentPane.add(getJPanelBotones(), java.awt.BorderLayout.SOUTH);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jPanelBotones
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelBotones() {
		if (jPanelBotones == null) {
			jPanelBotones = new JPanel();
			jPanelBotones.setLayout(new FlowLayout());
			jPanelBotones.add(getJButtonAceptar(), null);
			jPanelBotones.add(getJButtonCancelar(), null);
		}
		return jPanelBotones;
	}

	/**
	 * This method initializes jPanelInformacion
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelInformacion() {
		if (jPanelInformacion == null) {
			jLabelNombreDocumento = new JLabel();
			jLabelNombreDocumento.setText("Nombre del Documento:");
			// One row and two columns with 1-pixel gaps, so the label and the field get equal
			// widths side by side.
			GridLayout gridLayout = new GridLayout();
			gridLayout.setRows(1);
			gridLayout.setHgap(1);
			gridLayout.setVgap(1);
			gridLayout.setColumns(2);
			jPanelInformacion = new JPanel();
			jPanelInformacion.setLayout(gridLayout);
			jPanelInformacion.add(jLabelNombreDocumento, null);
			jPanelInformacion.add(getJTextFieldNombDocumento(), null);
		}
		return jPanelInformacion;
	}

	/**
	 * This method initializes jButtonAceptar
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonAceptar() {
		if (jButtonAceptar == null) {
			jButtonAceptar = new JButton();
			jButtonAceptar.setText("Aplicar Cambios");
			jButtonAceptar.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					try {
						
						// The document is read from the singleton at click time, not taken from
						// the constructor's field.
						Documento doc=IniciarRegistro.getInstance().getDocumento();
						
						System.out.println("Aplicar Cambios a:"+doc.getNombre());
						
						// The path joins the temp directory, version id and file name with no
						// separator inserted, so any separator must already end the directory
						// string (for example, "tmp/", 12 and "a.doc" give "tmp/12a.doc").
						File file= new File(IniciarRegistro.getInstance().getDirectorioTemporalWindows()+doc.getIdVersion()+doc.getNombreArchivo());
						
						// If the file is missing, the user sees an error and the process exits
						// before any upload.
						if (!file.exists()) {
							JOptionPane.showMessageDialog(IniciarRegistro.getInstance().getManejoDocumentoUnico(),"El Archivo no se ha descargado, Consulte al administrador de Qwebdocuments", "Qwebdocuments: Aplicar Cambios a Documento", JOptionPane.ERROR_MESSAGE);
							System.exit(0);
						}

						// The file is read into a byte array sized from available(), and the
						// stream is closed before the upload call.
						FileInputStream fis = new FileInputStream(file);
						int bytes = fis.available();
						byte [] newFile = new byte[bytes];
						fis.read(newFile);
						fis.close();						
						// The upload is keyed by the version id of the constructor's documento.
						IniciarRegistro.getInstance().getServicio().guardarVersionDocumento(newFile,documento.getIdVersion());
						
						JOptionPane.showMessageDialog(IniciarRegistro.getInstance().getManejoDocumentoUnico(),"Se han aplicado los cambios en QWebDcouments. ", "Qwebdocuments: Aplicar Cambios", JOptionPane.INFORMATION_MESSAGE);
						// The temp file is deleted only after a successful upload; if any step
						// throws, the file is left in place.
						file.delete();
					} catch (Exception ex) {
						// Any failure, including one from the upload, prints a stack trace and
						// shows its message.
						ex.printStackTrace();
						JOptionPane.showMessageDialog(IniciarRegistro.getInstance().getManejoDocumentoUnico(),"Error del sistema: " + ex.getMessage()+". Consulte con el Administrador de QWDs. ","Qwebdocuments: emaError del Sist", JOptionPane.ERROR_MESSAGE);
					}
					// The process exits after both success and failure.
					System.exit(0);
				}
			});
		}
		return jButtonAceptar;
	}

	/**
	 * This method initializes jButtonCancelar
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonCancelar() {
		if (jButtonCancelar == null) {
			jButtonCancelar = new JButton();
			jButtonCancelar.setText("Cancelar");
			jButtonCancelar.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
				
					System.out.println("Salir");
					// Cancel tells the user that no changes were applied, then exits and leaves
					// the temp file untouched.
					JOptionPane.showMessageDialog(IniciarRegistro.getInstance().getManejoDocumentoUnico(), "No se aplicarion los cambios en Qwebdocuments", "Qwebdocuments: Aplicar Cambios a Documento", JOptionPane.ERROR_MESSAGE);
					System.exit(0);
				}
			});
		}
		return jButtonCancelar;
	}

	/**
	 * This method initializes jTextFieldNombDocumento
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFieldNombDocumento() {
		if (jTextFieldNombDocumento == null) {
			jTextFieldNombDocumento = new JTextField();
			// The field is disabled and not editable, and its text is set once from documento's
			// name when the field is first built.
			jTextFieldNombDocumento.setEnabled(false);
			jTextFieldNombDocumento.setEditable(false);
			jTextFieldNombDocumento.setText(this.documento.getNombre());
		}
		return jTextFieldNombDocumento;
	}
	public JButton getJButtonAbrir() {
		return jButtonAbrir;
	}

	/**
	 * Only the field changes; the hidden button already added to the band stays in the layout.
	 */
	public void setJButtonAbrir(JButton buttonAbrir) {
		jButtonAbrir = buttonAbrir;
	}

	public JButton getJButtonAplicar() {
		return jButtonAplicar;
	}

	public void setJButtonAplicar(JButton buttonAplicar) {
		jButtonAplicar = buttonAplicar;
	}

	

}
