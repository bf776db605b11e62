// Stand-in for the commercial PDF library's PDFDocument (not on Maven Central): loads the file with Apache PDFBox.
package com.qoppa.pdfProcess;

import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;

public class PDFDocument {

	/**
	 * Loads the PDF and closes it again, so a file that is not a readable PDF throws.
	 */
	public PDFDocument(String nombreArchivo, String clave) throws IOException {
		PDDocument.load(new File(nombreArchivo), clave == null ? "" : clave).close();
	}
}
