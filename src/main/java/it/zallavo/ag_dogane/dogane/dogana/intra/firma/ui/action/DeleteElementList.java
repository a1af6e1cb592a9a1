/*
 * Deletes the file selected in one of two lists after a yes/no confirmation, then reloads that
 * list and logs whether the deletion worked. The FileDestDirType given to the constructor picks
 * both the list and its folder: the to-sign list goes with "dafirmare/" and the signed list with
 * "firmati/".
 */
package it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.action;

import it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.FileDestDirType;
import it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.FirmaDigitale;
import it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.util.ConsoleLogger;
import it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.util.SyncFileList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JList;
import javax.swing.JOptionPane;

public class DeleteElementList implements ActionListener{
	private FileDestDirType fileDestDir;
	private FirmaDigitale parentApp;
	
	public DeleteElementList(FirmaDigitale parentApp,FileDestDirType fileDestDir){
		this.parentApp = parentApp;
		this.fileDestDir = fileDestDir;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	
		// Any type other than FILE_DEST_DIR_DA_FIRMARE selects the signed-files list here and the
		// "firmati/" folder below.
		JList list = fileDestDir == FileDestDirType.FILE_DEST_DIR_DA_FIRMARE ? parentApp
				.getListFileDaFirmare() : parentApp.getListFileFirmati();
		
		String destDir = fileDestDir == FileDestDirType.FILE_DEST_DIR_DA_FIRMARE?"dafirmare/":"firmati/";
		
		String selectedFileName = (String) list.getSelectedValue();
		
		File fileToDelete = new File(destDir+File.separator+selectedFileName);
		
		int result = JOptionPane.showConfirmDialog(
				parentApp.getParentFrame(),
				"Il file selezionato verrà eliminato\nVuoi procedere con l'eliminazione?",
				"Richiesta eliminazione file", JOptionPane.YES_NO_OPTION);

		// Only an explicit NO stops here; closing the dialog returns a different code and the
		// deletion goes on.
		if (result == JOptionPane.NO_OPTION)
			return;
		
		int selIdx = list.getSelectedIndex();
		if (selIdx != -1) {
				boolean eliminato = fileToDelete.delete();
				// The list is resynced whether or not delete succeeded, so it shows what is
				// actually on disk.
				SyncFileList.sync(parentApp, fileDestDir);
				ConsoleLogger.getInstance().log((eliminato ? "E' stato eliminato il File:\n"
						: "ERRORE: Impossibile eliminare il File:\n") + fileToDelete.getAbsolutePath());
				ConsoleLogger.getInstance().flush();
				
		}
	}

}
