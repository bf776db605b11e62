/*
 * Makes sure the installer is under the local base folder, downloading it from the server's
 * fixItDDEExcel directory on first use, then opens it with the desktop's default handler; every
 * failure is only printed.
 */
package com.zennoza.qwds.ondemand.cliente.utils;

import java.awt.Desktop;
import java.io.File;

public final class DescargarFixItDDEExcel {
	private static final String FIXIT_SERVER_DIR = "fixItDDEExcel";
	private static final String FILES_BASE_PATH = "C:" + File.separator + "qweb";
	private static final String FIX_IT_INSTALLER = "MicrosoftFixit50392.msi";
	
	public static void prepareEnviroment(final String serverBasePath){	
		// The mkdirs result is ignored; if the folder cannot be made, the download or open below
		// throws and is caught.
		new File(FILES_BASE_PATH).mkdirs();
		try{			
			if(!new File(FILES_BASE_PATH + File.separator + FIX_IT_INSTALLER).exists()){
				
				ReadRemoteFileUtil.getDocumentFromUrl( 
					FILES_BASE_PATH + File.separator + FIX_IT_INSTALLER,	
					serverBasePath + "/" + FIXIT_SERVER_DIR + "/" + FIX_IT_INSTALLER);
			} else {
				System.out.println("El instalador del FixIt ya existe en esta terminal");
			}
			
			Desktop.getDesktop().open(new File(FILES_BASE_PATH + File.separator + FIX_IT_INSTALLER));
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	
}
