/*
 * Refreshes one of the application's two list models with the entry names of the dafirmare or
 * firmati folder, resolved against the working directory. The destination type picks which model
 * and folder are used.
 */
package it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.util;

import it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.FileDestDirType;
import it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.FirmaDigitale;

import java.io.File;
import java.io.Serializable;

import javax.swing.DefaultListModel;

public class SyncFileList implements Serializable {

	private static final long serialVersionUID = 1L;

	public static void sync(FirmaDigitale parentApp, FileDestDirType fileDestType) {
		
		// Gestisce la Lista contenente l'elenco dei file nella cartella dafirmare
		// o firmati
		DefaultListModel model = fileDestType == FileDestDirType.FILE_DEST_DIR_DA_FIRMARE 
			? parentApp.getFileDaFirmareModel()
			: parentApp.getFileFirmatiModel();
		// Any type other than FILE_DEST_DIR_DA_FIRMARE selects the signed-files model and the
		// firmati folder.
		String dir = fileDestType == FileDestDirType.FILE_DEST_DIR_DA_FIRMARE ? "dafirmare/" : "firmati/";

		// The model is cleared before listing, so a missing folder leaves an empty list rather
		// than stale names.
		model.removeAllElements();
		File fDir = new File(dir);
		String[] fileNames = fDir.list();
		// la cartella potrebbe non esistere
		if (fileNames == null) {
			return;
		}
		// Names are added in whatever order File.list returns, and subdirectory names are
		// included.
		for (String fileName : fileNames) {
			model.addElement(fileName);
		}
	
	}
	
}
