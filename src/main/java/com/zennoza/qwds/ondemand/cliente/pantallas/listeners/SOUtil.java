package com.zennoza.qwds.ondemand.cliente.pantallas.listeners;

import java.io.File;

public final class SOUtil {

	private SOUtil() {
	}

	/**
	 * Directorio base del cliente, donde esta instalado doc2pdf.exe
	 * (el directorio temporal de {@link com.zennoza.qwds.ondemand.cliente.utils.Iniciar} esta dentro)
	 * @return ruta terminada en separador
	 */
	public static String getBaseDir() {
		// The path is relative to the current drive root: /qweb/ on Unix, \qweb\ on Windows.
		return File.separator + "qweb" + File.separator;
	}
}
