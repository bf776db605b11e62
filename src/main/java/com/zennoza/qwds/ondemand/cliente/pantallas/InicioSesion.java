/*
 * Builds a fixed-size login window with a user-name field, a password field and two buttons, and
 * hands the typed credentials to the Iniciable passed to the constructor. Pressing Aceptar or
 * pressing Enter in the password field both run the same login call. Each component is created
 * lazily by its getter on first use, and the constructor's call to initialize builds the whole
 * tree at once. A LoginInvalidoException shows its message and then ends the process, and Cancelar
 * also ends it, so the window offers no retry.
 */
package com.zennoza.qwds.ondemand.cliente.pantallas;

import com.zennoza.qwds.ondemand.cliente.utils.Iniciable;
import com.zennoza.qwds.ondemand.server.documentos.ws.LoginInvalidoException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class InicioSesion extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JPanel jPanelBotones = null;
	private JButton jButtonAceptar = null;
	private JButton jButtonCancelar = null;
	private JPanel jPanelCampos = null;
	private JLabel jLabelNombreUsuario = null;
	private JTextField jTextFieldNombreUsuario = null;
	private JLabel jLabelClave = null;
	private JPasswordField jPasswordFieldClave = null;
	/**
	 * Receives the credentials on each login attempt; the listeners read this field when they
	 * fire, not when they are built.
	 */
	private Iniciable iniciador;

	public InicioSesion(Iniciable iniciador) {
		super();
		this.iniciador = iniciador;
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setSize(308, 139);
		this.setResizable(false);
		// Closing the window ends the JVM, the same as Cancelar.
		this.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
		this.setContentPane(getJContentPane());
		this.setTitle("Qwebdocuments: Inicio de Sesi\ufffdn");
		this.setLocationByPlatform(true);
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			// The button row sits at the bottom and the field panel fills the center.
			jContentPane.add(getJPanelBotones(), java.awt.BorderLayout.SOUTH);
			jContentPane.add(getJPanelCampos(), java.awt.BorderLayout.CENTER);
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
			FlowLayout flowLayout = new FlowLayout();
			flowLayout.setAlignment(java.awt.FlowLayout.CENTER);
			jPanelBotones = new JPanel();
			jPanelBotones.setLayout(flowLayout);
			jPanelBotones.add(getJButtonAceptar(), null);
			jPanelBotones.add(getJButtonCancelar(), null);
		}
		return jPanelBotones;
	}

	/**
	 * This method initializes jButtonAceptar
	 * 
	 * @return javax.swing.JButton
	 */
	public JButton getJButtonAceptar() {
		// The null check makes this getter build the button once, so each later call returns the
		// same instance.
		if (jButtonAceptar == null) {
			jButtonAceptar = new JButton();
			jButtonAceptar.setText("Aceptar");
			jButtonAceptar.setMnemonic(java.awt.event.KeyEvent.VK_ENTER);
			jButtonAceptar.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					try {
						// The password char array becomes a String, and the arguments go password
						// first, then user name.
						iniciador.setUsuario(new String(getJPasswordFieldClave().getPassword()), getJTextFieldNombreUsuario().getText());
					} catch (LoginInvalidoException e1) {
						// getInstancia supplies the frame as the dialog parent, because inside
						// this anonymous listener "this" is the listener itself.
						JOptionPane.showMessageDialog(getInstancia(), e1.getMessage1(), "Qwebdocuments", JOptionPane.ERROR_MESSAGE);
						// After a rejected login the process exits with status 0 instead of
						// letting the user try again.
						System.exit(0);
					}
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
			jButtonCancelar.setMnemonic(java.awt.event.KeyEvent.VK_ESCAPE);
			jButtonCancelar.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					System.out.println("SALIR");
					// Cancel ends the process with status 0 after printing a marker line.
					System.exit(0);
				}
			});
		}
		return jButtonCancelar;
	}

	/**
	 * This method initializes jPanelCampos
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelCampos() {
		if (jPanelCampos == null) {
			FlowLayout flowLayout1 = new FlowLayout();
			// FlowLayout wraps a component to a new row when the 308-pixel width runs out, and
			// right alignment lines each row against the right edge.
			flowLayout1.setAlignment(java.awt.FlowLayout.RIGHT);
			jLabelClave = new JLabel();
			jLabelClave.setText("Clave:");
			jLabelNombreUsuario = new JLabel();
			jLabelNombreUsuario.setText("Nombre de Usuario:");
			jPanelCampos = new JPanel();
			jPanelCampos.setLayout(flowLayout1);
			jPanelCampos.add(jLabelNombreUsuario, null);
			jPanelCampos.add(getJTextFieldNombreUsuario(), null);
			jPanelCampos.add(jLabelClave, null);
			jPanelCampos.add(getJPasswordFieldClave(), null);
		}
		return jPanelCampos;
	}

	/**
	 * This method initializes jTextFieldNombreUsuario
	 * 
	 * @return javax.swing.JTextField
	 */
	public JTextField getJTextFieldNombreUsuario() {
		if (jTextFieldNombreUsuario == null) {
			jTextFieldNombreUsuario = new JTextField();
			jTextFieldNombreUsuario.setColumns(15);
		}
		return jTextFieldNombreUsuario;
	}

	/**
	 * Lets anonymous listeners reach the enclosing frame.
	 */
	private InicioSesion getInstancia() {
		return this;
	}

	/**
	 * This method initializes jPasswordFieldClave
	 * 
	 * @return javax.swing.JPasswordField
	 */
	public JPasswordField getJPasswordFieldClave() {
		if (jPasswordFieldClave == null) {
			jPasswordFieldClave = new JPasswordField();
			jPasswordFieldClave.setColumns(15);
			// A password field fires its action listeners when Enter is pressed, so this gives the
			// same login path as the Aceptar button.
			jPasswordFieldClave.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					try {
						iniciador.setUsuario(new String(getJPasswordFieldClave().getPassword()), getJTextFieldNombreUsuario().getText());
					} catch (LoginInvalidoException e1) {
						JOptionPane.showMessageDialog(getInstancia(), e1.getMessage1(), "Qwebdocuments", JOptionPane.ERROR_MESSAGE);
						System.exit(0);
					}
				}
			});
		}
		return jPasswordFieldClave;
	}

}
