/*
 * Decides from a file's extension whether a failed open is a spreadsheet case, and reacts to it.
 * For a spreadsheet file, doLogicIfWasAnExcelFile starts a background download and launch of the
 * installer through DescargarFixItDDEExcel. It then blocks on a modal warning and afterwards
 * retries opening the file with the desktop's default application. For any other file it prints
 * the original exception, shows an error and ends the process.
 */
package com.zennoza.qwds.ondemand.cliente.utils;

import java.awt.Desktop;
import java.io.File;

import javax.swing.JOptionPane;

public final class DDEExcelUtil {
	/**
	 * Matched with String.contains, so an extension counts when it occurs anywhere in this string;
	 * the match is case-sensitive, so ".XLSX" does not match.
	 */
	private static final String EXTENSIONES_EXCEL = ".ods.ots.xls.xlsx.csv.xlsm";
	
	private DDEExcelUtil (){
		
	}
	
	private static boolean fileMustOpenUsingExcel(File fileToOpen){
		boolean result = false;
		try {
			// A name with no dot gives -1 here, so substring(-1) throws and the catch returns
			// false; a null file ends the same way.
			int lastPointIndex = fileToOpen.getName().lastIndexOf(".");
			String extension = fileToOpen.getName().substring(lastPointIndex);
			result = EXTENSIONES_EXCEL.contains(extension);
			System.out.println("extension: " + extension);
		} catch (Exception e){
			e.printStackTrace();
		}
		
		return result;
	}
	
	
	private static void fixDDEExcel(final File fileToOpen){
		if(fileMustOpenUsingExcel(fileToOpen)){
			try{
				Desktop.getDesktop().open(fileToOpen);
			} catch (Exception e){
				e.printStackTrace();
				JOptionPane.showMessageDialog(null,"Error: " + e.getLocalizedMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				System.exit(1);
			} 
		}
	}
	
	
	public static void doLogicIfWasAnExcelFile(final File file, final Exception e1, final String urlOnDemand){
		if(fileMustOpenUsingExcel(file)){			
			// Runs concurrently with the modal dialog below, which holds the calling thread until
			// the user closes it.
			Thread thread = new Thread(){
				public void run(){
					try{
						DescargarFixItDDEExcel.prepareEnviroment(urlOnDemand);
					} catch(Exception e){
						e.printStackTrace();
					}
				}
				
			};
			
			try{
				thread.start();
			} catch (Exception e){ }
			
			
			JOptionPane.showMessageDialog(
					null, 
					"Excel no ha permitido ver el documento por ciertas restricciones.\n" +
					"Para intentar nuevamente Ejecute el archivo que aparecer\ufffd al cerrar esta ventana.\n" + 
					"NOTA: Solo cierre este cuadro de dialogo al terminar la aplicaci\ufffdn del FixIt de Microsoft.", 
					"Sugerencia", 
					JOptionPane.WARNING_MESSAGE);
			
			// Retried only after the dialog is dismissed; a failure there exits with status 1.
			fixDDEExcel(file);
		} else {
			e1.printStackTrace();
			JOptionPane.showMessageDialog(
				Iniciar.getInstance() == null ? null : Iniciar.getInstance().getListadoDocumentos(),
				"Error del sistema: " + e1.getMessage()+". Consulte con el Administrador de QWDs. ",
				"Qwebdocuments: emaError del Sist",
				JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		}
	}
	
}
