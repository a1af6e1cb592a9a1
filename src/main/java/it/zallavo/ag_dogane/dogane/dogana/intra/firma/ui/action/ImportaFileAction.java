package it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.action;

import it.zallavo.ag_dogane.dogane.dogana.intra.firma.certificati.IntraSignerException;
import it.zallavo.ag_dogane.dogane.dogana.intra.firma.certificati.Signer;
import it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.FileDestDirType;
import it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.FirmaDigitale;
import it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.util.ConsoleLogger;
import it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.util.ErrorHandler;
import it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.util.SyncFileList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class ImportaFileAction implements ActionListener {

	private FileDestDirType fileDestDir;
	private FirmaDigitale parentApp;

	public ImportaFileAction(FirmaDigitale parentApp,
			FileDestDirType fileDestDir) {
		this.fileDestDir = fileDestDir;
		this.parentApp = parentApp;
	}

	/*
	 * Copia un file nella dir di elaborazione.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		try {

			// Filter for I* file...
			FileFilter filter = new FileFilter() {
				@Override
				public String getDescription() {
					return "File da firmare (*.I*)";
				}

				@Override
				public boolean accept(File pathname) {
					boolean isDir = pathname.isDirectory();
					boolean isExtOk = true;

					if (!isDir) {
						int posDot = pathname.getName().lastIndexOf('.');
						String ext = posDot != -1 ? pathname.getName()
								.substring(posDot + 1) : "";
						// Example: "dati.I01" and "x.inv" pass and "dati.xml" fails; a name with
						// no dot gets an empty extension and fails.
						isExtOk = ext.startsWith("I") || ext.startsWith("i");
					}
					// Directories are accepted so the user can navigate into them, while
					// FILES_ONLY keeps them from being selected.
					if (isDir || isExtOk)
						return true;
					return false;
				}
			};

			JFileChooser fileChooser = new JFileChooser();

			fileChooser
					.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fileChooser.setFileFilter(filter);

			try {
				String lastDir = Signer.getInstance()
						.getLastSelectedDirectoryPath();
				// The stored directory is used only if it still exists as a directory; otherwise
				// the chooser keeps its default.
				if (lastDir != null) {
					File lastDirUsed = new File(lastDir);
					if (lastDirUsed.exists() && lastDirUsed.isDirectory())
						fileChooser.setCurrentDirectory(lastDirUsed);
				}
			} catch (IntraSignerException e1) {
				ConsoleLogger.getInstance().log("Errore nell'impostazione della directory precedente");
			}

			int ret = fileChooser.showOpenDialog(parentApp.getParentFrame());
			if (ret == JFileChooser.APPROVE_OPTION) {
				File f = fileChooser.getSelectedFile();
				// For any other type nothing is copied, but the name is still logged and the list
				// resynced.
				if (fileDestDir == FileDestDirType.FILE_DEST_DIR_DA_FIRMARE)
					copyFile(f, "dafirmare/");
				else if (fileDestDir == FileDestDirType.FILE_DEST_DIR_FIRMATI)
					copyFile(f, "firmati/");

				ConsoleLogger.getInstance().log("File selezionato "+f.getName());
			

				SyncFileList.sync(parentApp, fileDestDir);

				String path = f.getParent();
				// The regex matches a single backslash, so "C:\dati\in" is stored as "C:/dati/in".
				path = path.replaceAll("\\\\", "/");

				try {
					Signer.getInstance().updateLastSelectedDirectoryPath(path);
				} catch (IntraSignerException e1) {
					ConsoleLogger.getInstance().log("Errore nell'aggiornamento dell'ultima directory usata");
				}
			}

		} catch (IOException ioEx) {
			ConsoleLogger.getInstance().log("ERRORE: " + ioEx.getMessage());
			ErrorHandler.handle(parentApp, ioEx);
		} finally {
			ConsoleLogger.getInstance().flush();
		}
	}

	/**
	 * Writes to pathDest plus the source's name; FileOutputStream truncates any existing file of
	 * that name.
	 */
	private void copyFile(File source, String pathDest) throws IOException {

		File dest = new File(pathDest + File.separator + source.getName());

		// Both streams are closed even when the copy fails.
		try (InputStream in = new FileInputStream(source);
				OutputStream out = new FileOutputStream(dest)) {

			// Transfer bytes from in to out
			byte[] buffer = new byte[1024];
			int length = 0;
			// read returns -1 at end of file, which ends the loop; each pass writes up to 1024
			// bytes.
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
		}
	}
}
