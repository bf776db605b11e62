/*
 * Converts an office document to PDF by running doc2pdf.exe from the working directory, with a
 * page size taken from the source file. saveToPdf picks a helper by file extension to get
 * orientation and size, falls back to letter size, and runs the tool. It then calls
 * waitCreationFile, which polls once a second until the output stops growing and then tries to
 * open it as a PDF. The page-size helpers return a list holding a Boolean landscape flag and a
 * StringBuffer size, where "0" means the size is unknown.
 */
package com.zennoza.qwds.ondemand.cliente.pantallas.listeners;

import com.qoppa.pdfProcess.PDFDocument;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.model.SEPX;
import org.apache.poi.hwpf.model.SectionTable;
import org.apache.poi.hwpf.usermodel.SectionProperties;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTDocument1;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DocPrintConvertImpl {
	public static final String DOCTYPE_EXT_OUT = "pdf";
	/**
	 * The executable name is concatenated straight onto this directory, so the value must end with
	 * a path separator.
	 */
	public static final String WORK_DIRECTORY = SOUtil.getBaseDir();
	
	/**
	 * This uses the tool's WxHin notation; appended after the "0" placeholder it yields
	 * "08.5x11in".
	 */
	private static final String PAGE_SIZE_LETTER = "8.5x11in";
	
	private DocPrintConvertImpl() {}
	
	/**
	 * Keeps only the text after the last platform separator, so on Windows "C:\tmp\a.doc" becomes
	 * "a.doc"; a name without separators comes back unchanged.
	 */
	public static String getNameFile ( String fileName ) {
		while ( fileName.indexOf(File.separator) != -1 ) {
			fileName = fileName.substring(fileName.indexOf(File.separator)+1);
		}
		return fileName;
	}

	/**
	 * Drops trailing characters until the name ends with a dot, keeping the dot so "pdf" can be
	 * appended: "C:\tmp\12a.docx" becomes "C:\tmp\12a.". A name with no dot is cut down to the
	 * empty string, and null is returned as null.
	 */
	private static String quitarExtension(String nameFile){
		while(nameFile!=null && !nameFile.trim().equals("") && !nameFile.endsWith(".")){
			nameFile=nameFile.substring(0, nameFile.length()-1);
		}
		return nameFile;
	}

	/**
	 * The last child of the document's first child is taken as the section properties, and its
	 * w:pgSz element supplies attribute 0 as the width and attribute 1 as the height, in twips.
	 * Any failure, including a missing w:pgSz, leaves the size "0" and the flag false.
	 */
	private static List<Object> getPageSizeDocXFile ( String sourceFile ) {
		StringBuffer pageSize = new StringBuffer("0");
		boolean isLandscape = false;
		
		FileInputStream fis = null;

		try {
			fis = new FileInputStream( sourceFile );
			XWPFDocument docx = new XWPFDocument(fis);
			CTDocument1 ctDocument = docx.getDocument();
			NodeList nodes = ctDocument.getDomNode().getChildNodes();

			Node cursor = null;
			NodeList pages = nodes.item(0).getChildNodes().item(nodes.item(0).getChildNodes().getLength() - 1).getChildNodes();

			for ( int x = 0; x < pages.getLength(); x++ ) {
				System.out.println(pages.item(x).getNodeName());
				if ( "w:pgSz".equals(pages.item(x).getNodeName()) ) {
					cursor = pages.item(x);
					break;
				}
			}

			// Inicio toma del ancho y el alto de la pagina
			double factor = 1440d;//twips
			// Twips are 1/1440 inch, so 12240 x 15840 gives 8.5 x 11.
			double width = Double.parseDouble(cursor.getAttributes().item(0).getNodeValue()) / factor;
			double height = Double.parseDouble(cursor.getAttributes().item(1).getNodeValue()) / factor;
			// Fin toma del ancho y el alto de la pagina
			
			/* Inicio Captura de 2 decimales */
			width = Math.round(width * 100);
			height = Math.round(height * 100);
			// The comparison uses the rounded hundredths, so a square page counts as portrait.
			isLandscape = ( width > height );
			/* Fin Captura de 2 decimales */

			pageSize.setLength(0);
			// width/100 is a double, so 850 and 1100 print as 8.5 and 11.0, giving "8.5x11.0in"
			// for a letter page.
			pageSize.append(width/100);
			pageSize.append("x");
			pageSize.append(height/100);
			pageSize.append("in");
			System.out.println("pageSize: "+pageSize);
			
		} catch (Exception e) {
			pageSize.setLength(0);
			pageSize.append("0");
			System.out.println("Error: "+e.getLocalizedMessage());
		} finally {
			try {
				fis.close();
			} catch ( Exception e ) {}
		}
		List<Object> result = new LinkedList<Object>();
		result.add(isLandscape);
		result.add(pageSize);
		
		return result;
	}
	
	/**
	 * Reads a binary .doc through HWPF and uses only the first section's page width and height in
	 * twips. A document with no sections keeps "0", and any Throwable while reading resets the
	 * size to "0".
	 */
	private static List<Object> getPageSizeDocFile ( String sourceFile ) {
		StringBuffer pageSize = new StringBuffer("0");
		boolean isLandscape = false;
		
		FileInputStream fis = null;
		
		try {
			File file = new File( sourceFile );
			fis = new FileInputStream (file);
			POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream( file ));
			HWPFDocument document = new HWPFDocument(fs);

			SectionTable sectionTable = document.getSectionTable();
			
			ArrayList<SEPX> sections = sectionTable.getSections();
			
			// Solo se toma la primera seccion
			for ( int i = 0; i < sections.size(); i++ ) {

				SEPX section = sections.get(i);

				SectionProperties sectionProperties = section.getSectionProperties();

				// Inicio toma del ancho y el alto de la pagina
				double factor = 1440d;//twips
				double width = sectionProperties.getXaPage() / factor;
				double height = sectionProperties.getYaPage() / factor;
				// Fin toma del ancho y el alto de la pagina

				/* Inicio Captura de 2 decimales */
				width = Math.round(width * 100);
				height = Math.round(height * 100);
				
				pageSize.setLength(0);
				isLandscape = ( width > height );
				pageSize.append(width/100);
				pageSize.append("x");
				pageSize.append(height/100);
				pageSize.append("in");
	        	System.out.println(pageSize);
	        	break;
				/* Fin Captura de 2 decimales */
			}
		} catch (Throwable e) {
			pageSize.setLength(0);
			pageSize.append("0");
			System.out.println("Error: "+e.getLocalizedMessage());
		} finally {
			try {
				fis.close();
			} catch ( Exception e ) {}
		}
		List<Object> result = new LinkedList<Object>();
		result.add(isLandscape);
		result.add(pageSize);
		
		return result;
	}
	
	/**
	 * Returns the print-setup landscape flag of the first sheet; any read error, such as a
	 * workbook with no sheets, yields false.
	 */
	private static boolean isLandscapeXls(String fileName){
		Workbook wb = null;
		try {
			wb = WorkbookFactory.create(new FileInputStream(fileName));
			Sheet sheet = wb.getSheetAt(0);
			System.out.println("PaperSize: "+sheet.getPrintSetup().getPaperSize());
			System.out.println("LandScape: "+sheet.getPrintSetup().getLandscape());
			return sheet.getPrintSetup().getLandscape();
		} catch (Exception e) {
			System.out.println("Error: "+e.getLocalizedMessage());
			return false;
		} finally {
			wb = null;
		}
	}
	
	/**
	 * Returns the PDF path, the source path itself for a .pdf, or null when doc2pdf.exe is absent;
	 * conversion errors are logged and rethrown. The output sits beside the source with its
	 * extension replaced, so "C:\tmp\12a.xlsx" becomes "C:\tmp\12a.pdf".
	 */
	public static String saveToPdf(String sourceFile) throws Exception {
		System.out.println("sourceFile="+sourceFile);
		StringBuffer cmdExe = new StringBuffer(WORK_DIRECTORY).append("doc2pdf.exe");
		System.out.println("cmdExe="+cmdExe.toString());
		File fileExe = new File( cmdExe.toString() );
		
		if ( !fileExe.exists() )
			return null;
		
		StringBuffer pageSize = new StringBuffer("0");
		String nameFile = quitarExtension(sourceFile).concat(DOCTYPE_EXT_OUT);
		
		if ( sourceFile.toLowerCase().endsWith(".pdf") )
			return sourceFile;
		
		try {
			Runtime runtime = Runtime.getRuntime();
			Process process=null;
			BufferedReader reader=null;
			boolean isLandscape = false;
			
			if ( sourceFile != null && ( sourceFile.toLowerCase().endsWith(".xls") || sourceFile.toLowerCase().endsWith(".xlsx") || sourceFile.toLowerCase().endsWith(".xlsm") ) ) {
				if ( pageSize.length() == 1 )
					pageSize.append(PAGE_SIZE_LETTER);
				isLandscape = isLandscapeXls(sourceFile);
			}
			
			///////////////////////////////////////INICIO DEL CAMBIO EN ORIENTACION
			if ( sourceFile != null && ( sourceFile.toLowerCase().endsWith(".doc") || sourceFile.toLowerCase().endsWith(".dot") ) ) {
				// These branches replace the buffer with the one read from the file, which is the
				// "0" placeholder again if the read failed.
				List<Object> result = getPageSizeDocFile( sourceFile );
				isLandscape = (Boolean) result.get(0);
				pageSize = (StringBuffer) result.get(1);
			}
			
			if ( sourceFile != null && ( sourceFile.toLowerCase().endsWith(".docx") || sourceFile.toLowerCase().endsWith(".dotx") ) ) {
				List<Object> result = getPageSizeDocXFile( sourceFile );
				isLandscape = (Boolean) result.get(0);
				pageSize = (StringBuffer) result.get(1);
			}
			 
			// Swaps the two sides of the letter size for a landscape sheet, e.g. "08.5x11in" ->
			// "11x08.5in"; a size read from a .doc/.docx already has the document's orientation.
			if(isLandscape && pageSize.toString().endsWith(PAGE_SIZE_LETTER)){
				 String[] aux = pageSize.toString().split("x");
				 pageSize.setLength(0);
				 pageSize.append(aux[1].replaceAll("in", "")).append("x").append(aux[0]).append("in");
			 }
			////////////////////////////////////FIN DEL CAMBIO EN ORIENTACION
			
			if ( pageSize.length() == 1 )
				pageSize.append(PAGE_SIZE_LETTER);

			// By this point an unknown size "0" (from another extension or a failed read) has been
			// padded to "08.5x11in". This string is only for the log; the process starts from the
			// argument array, so paths with spaces reach the tool as single arguments.
			StringBuffer cmd = new StringBuffer(WORK_DIRECTORY).append("doc2pdf.exe -* YOUR_DOC2PDF_KEY -i \"");
			cmd.append(sourceFile).append("\" -o \"").append(nameFile).append("\" -f \"").append(pageSize).append("\"");
			
			String[] cmdArgs = new String[] {
					cmdExe.toString(), "-*", "YOUR_DOC2PDF_KEY",
					"-i", sourceFile,
					"-o", nameFile,
					"-f", pageSize.toString() };
			
			System.out.println("Ejecutando comando de conversion "+cmd.toString().replaceAll("YOUR_DOC2PDF_KEY", "xxxxxxxxxxxxxxxxxxxx"));
			process = runtime.exec(cmdArgs);
			InputStream istream=process.getInputStream();
			reader = new BufferedReader(new InputStreamReader(istream));
			// Standard output is read to the end before waitFor, so the child cannot stall on a
			// full output pipe.
			for(String aux = reader.readLine(); aux != null; aux=reader.readLine())
				System.out.println("Result of doc2pdf.exe: "+aux);
			reader.close();
			process.waitFor();
			process.getErrorStream().close();
			process.getOutputStream().close();
			
			System.out.println("Iniciando espera por creacion de archivo  '"+nameFile+"', con docPrint");
			// The name is returned even if the wait ends without a readable PDF, because
			// waitCreationFile only logs that outcome.
			waitCreationFile(nameFile, 60);
			System.out.println("Finalizada espera por creacion de archivo  '"+nameFile+"', con docPrint");

			return nameFile;
		} catch (Exception e) {
			nameFile = null;
			System.out.println("Error: "+e.getLocalizedMessage());
			throw e;
		}
	}
	
	/**
	 * Sleeps one second per pass and compares the file's length with the previous pass. Before
	 * minTimeToWait passes (at least 60), it stops only when a non-empty file keeps its length;
	 * after that, it also stops if the previous pass saw an empty file. A file that never appears
	 * ends the wait after timeToWait passes. Opening the file with PDFDocument at the end is a
	 * check whose failure is only logged.
	 */
	public static void waitCreationFile ( String nameFile, int timeToWait ) {
		System.out.println("Tiempo de espera para la creacion del archivo en segundos=["+timeToWait+"]");
		File file = new File ( nameFile );
		long size = file.length();
		int minTimeToWait = 60;
		
		if ( timeToWait > minTimeToWait )
			minTimeToWait = timeToWait;
		
		PDFDocument document = null;
		for ( int i = 0; i < timeToWait; i++ ) {
			System.out.println("Iniciamos el proceso de espera y creacion del archivo.");
			oneSec();
			
			file = new File ( nameFile );
			if ( file.exists() ) {
				if ( (i+1) >= minTimeToWait ) {
					if ( size == 0 ) {
						System.out.println("El archivo sigue estando en 0 bites, suspendemos el proceso de espera");
						break;
					} else if ( file.length() == size ) {
						System.out.println("Finalizando con size=["+file.length()+"]");
						break;
					}
				} else if ( size > 0 && file.length() == size ){
					System.out.println("Finalizando con size=["+file.length()+"]");
					break;
				}
				
				System.out.println("Sizes -> [actual: "+file.length()+"/ anterior: "+size+"] Realizando nuevo ciclo... "+i);
				size = file.length();
				// With timeToWait 60, the limit becomes 61 at i = 58 and 62 at i = 59, and keeps
				// rising while the file exists, so only the exits above end the wait for a file
				// that is present.
				if ( i+1 == timeToWait -1)
					timeToWait++;
				file = null;
				System.gc();
			}
		}
		try {
			System.out.println("Verificando la escritura del archivo");
			document = new PDFDocument( nameFile, null );
			System.out.println("Archivo verificado, aparentemente 100% escrito");
			document = null;
		} catch ( Throwable e ) {
			System.out.println("No se pudo generar el archivo en el tiempo establecido... finalizado con error");
		} finally {
			document = null;
		}
		
		file = null;
		System.gc();
	}
	
	/**
	 * An interruption only prints the stack trace and returns before the full second has passed.
	 */
	public static void oneSec () {
		try {
			Thread.sleep( 1000 );
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
}
