package com.zennoza.qwds.ondemand;

import com.zennoza.qwds.ondemand.cliente.utils.Iniciar;
import com.zennoza.qwds.ondemand.cliente.utils.IniciarRegistro;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;

import servidor.ServidorDocumentos;

/**
 * Base of the tests: a fresh copy of stubs/datos served by the server stand-in, System.exit
 * turned into {@link Salida}, and every message dialog recorded and closed.
 */
public abstract class Entorno {

	/** Thrown instead of ending the JVM; an Error, so the code's catch (Exception) lets it by. */
	public static class Salida extends Error {
		private static final long serialVersionUID = 1L;
	}

	/**
	 * Exit status of the last System.exit of the current test, or null if there was none. It is
	 * volatile because exits may come from the event thread.
	 */
	protected static volatile Integer salida;
	/** Only a test's exits are turned into Salida; surefire's own ends the JVM. */
	private static volatile boolean enPrueba;
	/**
	 * The closing thread adds to this list while the test reads it, hence a copy-on-write list.
	 */
	protected static final List<String> mensajes = new CopyOnWriteArrayList<String>();

	static {
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {
			}

			public void checkPermission(Permission p, Object contexto) {
			}

			public void checkExit(int estado) {
				// JFrame.setDefaultCloseOperation asks too, without exiting
				if (enPrueba && StackWalker.getInstance().walk(f -> f.anyMatch(m -> m.getMethodName().equals("exit")))) {
					salida = estado;
					throw new Salida();
				}
			}
		});
		// Every 50 ms, each showing dialog is recorded and closed, so modal message dialogs never
		// block a test.
		Thread cerrador = new Thread(() -> {
			Set<Window> cerrados = Collections.newSetFromMap(new WeakHashMap<Window, Boolean>());
			while (true) {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						// For a message dialog, component 0 is its JOptionPane. Any other dialog
						// is recorded as an empty string.
						Component c = ((JDialog) w).getContentPane().getComponent(0);
						mensajes.add(c instanceof JOptionPane ? String.valueOf(((JOptionPane) c).getMessage()) : "");
						w.dispose();
						cerrados.add(w);
					} else if (cerrados.contains(w)) {
						// again: a dispose that came before show() entered its modal loop leaves it waiting
						w.dispose();
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		// As a daemon, the endless loop does not keep the JVM alive.
		cerrador.setDaemon(true);
		cerrador.start();
	}

	protected File datos;
	protected ServidorDocumentos servidor;

	@Before
	public void iniciarServidor() throws Exception {
		datos = Files.createTempDirectory("datos").toFile();
		FileUtils.copyDirectory(new File("stubs/datos"), datos);
		// Port 0 takes any free port, and url() reads the one actually bound.
		servidor = new ServidorDocumentos(0, datos);
		salida = null;
		enPrueba = true;
		mensajes.clear();
		// Clearing the instancia singletons makes every test build its own Iniciar and
		// IniciarRegistro.
		for (Class<?> c : new Class<?>[] { Iniciar.class, IniciarRegistro.class }) {
			java.lang.reflect.Field f = c.getDeclaredField("instancia");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	@After
	public void detenerServidor() throws IOException {
		enPrueba = false;
		for (Window w : Window.getWindows()) {
			w.dispose();
		}
		servidor.detener();
		FileUtils.deleteDirectory(datos);
		FileUtils.deleteQuietly(new File("/qweb/tmp"));
		// On Unix, "C:" is a relative folder, and fixItDescargado reads the installer from under
		// it.
		FileUtils.deleteQuietly(new File("C:"));
	}

	protected String url() {
		return "http://localhost:" + servidor.getPuerto() + "/qwds";
	}

	/** Runs what may end the program; the exit status stays in {@link #salida}. */
	protected static void ejecutar(Runnable r) {
		try {
			r.run();
		} catch (Salida s) {
		}
	}

	/** A mouse click as the button's mouse listeners receive it. */
	protected static void clic(AbstractButton boton) {
		// dispatchEvent runs the listeners on the calling thread, so they have finished before the
		// assertions.
		ejecutar(() -> boton.dispatchEvent(new MouseEvent(boton, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, 5, 5, 1, false)));
	}

	/** The visible button with that text in the window. */
	protected static AbstractButton boton(Container c, String texto) {
		for (Component h : c.getComponents()) {
			// Hidden buttons are skipped, so Aplicar Cambios is found only once it is shown.
			if (h instanceof AbstractButton && h.isVisible() && texto.equals(((AbstractButton) h).getText())) {
				return (AbstractButton) h;
			}
			// The search is depth-first, and the first match in component order wins.
			AbstractButton b = h instanceof Container ? boton((Container) h, texto) : null;
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	protected static boolean mensaje(String parte) {
		return mensajes.stream().anyMatch(m -> m.contains(parte));
	}

	/** The FixIt installer as the Excel help's download thread leaves it, once it has bytes. */
	protected static byte[] fixItDescargado() throws Exception {
		File descargado = new File("C:" + File.separator + "qweb", "MicrosoftFixit50392.msi");
		// This waits up to about 10 s. A missing file also has length 0, and leer then throws.
		for (int i = 0; i < 100 && descargado.length() == 0; i++) {
			Thread.sleep(100);
		}
		return leer(descargado);
	}

	protected File archivo(String ruta) {
		return new File(datos, ruta);
	}

	protected static byte[] leer(File f) throws IOException {
		return Files.readAllBytes(f.toPath());
	}
}
