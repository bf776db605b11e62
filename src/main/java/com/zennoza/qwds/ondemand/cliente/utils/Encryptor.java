package com.zennoza.qwds.ondemand.cliente.utils;

import java.io.IOException;
import java.util.Random;

/**
 * Encriptacion de los documentos que viajan entre el cliente y el servidor.
 * El formato encriptado es: un byte con la version del formato, un byte con la
 * semilla y los bytes del documento combinados (XOR) con la secuencia que
 * genera {@link Random} a partir de esa semilla.
 */
public final class Encryptor {

	/** Unica version del formato encriptado */
	public static final int VERSION = 1;

	private Encryptor() {
	}

	/**
	 * Encripta el documento
	 * 
	 * @param datos
	 *            bytes del documento
	 * @param semilla
	 *            semilla de la secuencia de encriptacion (0 a 255), viaja en la
	 *            cabecera
	 * @return version del formato, semilla y bytes encriptados
	 */
	public static byte[] readEncrypt(byte[] datos, int semilla) {
		// Two header bytes come before the data, so 10 document bytes give 12.
		byte[] resultado = new byte[datos.length + 2];
		resultado[0] = (byte) VERSION;
		// Only the low byte of the seed is kept. 300 is stored as 44, and the mask below also
		// gives 44, so both sides use the same seed.
		resultado[1] = (byte) semilla;
		combinar(datos, 0, resultado, 2, semilla & 0xFF);
		return resultado;
	}

	/**
	 * Desencripta un documento encriptado con {@link #readEncrypt(byte[], int)}
	 * 
	 * @param datos
	 *            version del formato, semilla y bytes encriptados
	 * @param version
	 *            version del formato que se espera en la cabecera
	 * @return bytes del documento
	 * @throws IOException
	 *             si los datos no traen la cabecera de esa version
	 */
	public static byte[] readEncryptDirect(byte[] datos, int version) throws IOException {
		// A version other than VERSION is refused even when the header byte matches it.
		if (datos == null || datos.length < 2 || datos[0] != version || version != VERSION) {
			throw new IOException("Formato de encriptacion no soportado");
		}
		byte[] resultado = new byte[datos.length - 2];
		// The mask undoes the sign of the stored byte. Seed 200 is stored as -56 and is read back
		// as 200.
		combinar(datos, 2, resultado, 0, datos[1] & 0xFF);
		return resultado;
	}

	private static void combinar(byte[] origen, int desde, byte[] destino, int hasta, int semilla) {
		// The key sequence is as long as the output part. XOR with the same seed restores the
		// bytes, so one routine both encrypts and decrypts.
		byte[] secuencia = new byte[destino.length - hasta];
		new Random(semilla).nextBytes(secuencia);
		for (int i = 0; i < secuencia.length; i++) {
			destino[hasta + i] = (byte) (origen[desde + i] ^ secuencia[i]);
		}
	}
}
