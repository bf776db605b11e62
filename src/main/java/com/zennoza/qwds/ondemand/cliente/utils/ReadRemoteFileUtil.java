package com.zennoza.qwds.ondemand.cliente.utils;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.apache.commons.io.FileUtils;

public final class ReadRemoteFileUtil {

	private ReadRemoteFileUtil() {
	}

	/**
	 * Descarga el contenido de la url en el archivo destino
	 * @param destino ruta del archivo
	 * @param url direccion del archivo remoto
	 * @throws IOException si no se pudo descargar o escribir
	 */
	public static void getDocumentFromUrl(String destino, String url) throws IOException {
		// Missing parent folders are created and an existing file is overwritten. A malformed url
		// throws MalformedURLException, which is an IOException.
		FileUtils.copyURLToFile(new URL(url), new File(destino));
	}
}
