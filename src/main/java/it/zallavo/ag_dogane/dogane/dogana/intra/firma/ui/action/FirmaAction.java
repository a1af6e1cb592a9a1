/*
 * Signs the file selected in the to-sign list. It first asks the Signer whether the file can be
 * signed and whether its output already exists, then asks for the password, lets the user view the
 * file, asks for a final confirmation, signs, and refreshes the signed-files list. The three
 * dialogs are built once in the constructor and reused on every action, so signFile receives
 * whatever password the password dialog holds after its latest confirmation. Errors are logged and
 * shown through ErrorHandler, and the logger is flushed on every exit path.
 */
package it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.action;

import it.zallavo.ag_dogane.dogane.dogana.intra.firma.certificati.IntraSignerException;
import it.zallavo.ag_dogane.dogane.dogana.intra.firma.certificati.SignedFileOverWriteException;
import it.zallavo.ag_dogane.dogane.dogana.intra.firma.certificati.Signer;
import it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.FileDestDirType;
import it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.FirmaDigitale;
import it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.dialog.DlgBase;
import it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.dialog.DlgConferma;
import it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.dialog.DlgFirmaPwd;
import it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.dialog.DlgVisualizzaFile;
import it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.util.ConsoleLogger;
import it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.util.ErrorHandler;
import it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.util.SyncFileList;

import java.awt.Desktop;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

public class FirmaAction implements ActionListener {
	private DlgFirmaPwd dlgFirma;
	private DlgVisualizzaFile dlgVisualizza;
	private DlgConferma dlgConferma;
	private FirmaDigitale parentApp;
	/**
	 * Starts as FIRMA_NO and is set to FIRMA_OK only after signFile returns; nothing here sets it
	 * back.
	 */
	private int actionResult = FIRMA_NO;
	public static final int FIRMA_OK = 1;
	public static final int FIRMA_NO = 0;

	/*
	 * - chiede la password, permette di visualizzare il file e chiede conferma prima della firma
	 * - genera il file firmato e aggiorna la lista dei file firmati
	 * - comunica successo o failure con appositi output
	 */
	public FirmaAction(FirmaDigitale firmaDigitale) {
		parentApp= firmaDigitale;
		Frame parent = firmaDigitale.getParentFrame();
		dlgFirma = new DlgFirmaPwd(firmaDigitale);
		dlgVisualizza = new DlgVisualizzaFile(parent);
		dlgConferma = new DlgConferma(firmaDigitale);
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		try {

			File fileToSign = new File("dafirmare/"+File.separator+parentApp.getFileDaFirmareSelezionato());

			/**
			 * Verifica possibiltà di firmare e l'esistenza del file da generare.
			 */
			boolean overwrite = false;
			try {
				// Runs before any dialog, so a file that cannot be signed aborts without asking
				// for the password.
				Signer.getInstance().verifyFileToSign(fileToSign.getName());
			} catch (IntraSignerException e2) {
				ConsoleLogger.getInstance().log("ERRORE: " + e2.getMessage());
				ErrorHandler.handle(parentApp, e2);
				return;
			} catch (SignedFileOverWriteException e2) {
				StringBuilder confirmMessage = new StringBuilder();
				confirmMessage.append("Il file che verrà generato è già presente")
						.append("\nVuoi proceedere con la sovrascrittura ?");
				int resp = JOptionPane.showConfirmDialog(
						parentApp.getParentFrame(),
						confirmMessage.toString(),
						"Richiesta sovrascrittura file", JOptionPane.YES_NO_OPTION);

				// Only YES continues; NO or closing the dialog cancels the signing.
				if (resp != JOptionPane.YES_OPTION) {
					ConsoleLogger.getInstance().log("Firma del documento annullata.");
					return;
				}
				// Passed to signFile so an existing signed output is replaced instead of rejected.
				overwrite = true;
			}
			// Proceed with the sign process...
			dlgFirma.setVisible(true);
			int ar = dlgFirma.getActionResult();
			// CONFERMA means the password dialog was confirmed; anything else cancels.
			if (ar == DlgBase.CONFERMA) {
				// Visualization...
				dlgVisualizza.setVisible(true);
				int arVis = dlgVisualizza.getActionResult();

				// Viewing is optional: whether or not the user chose to view, the flow goes on to
				// the final confirmation.
				if (arVis == DlgBase.CONFERMA) {
					try {
						try {
						Desktop.getDesktop().open(fileToSign);
						} catch (IOException ioEx) {
							// If the desktop cannot open the file, the user may open it with
							// notepad instead; answering no just skips viewing.
							int resp = JOptionPane
									.showConfirmDialog(
											parentApp.getParentFrame(),
											" Si vuole aprire con Notepad?",
											"Attenzione", JOptionPane.YES_NO_OPTION);

							if (resp == JOptionPane.YES_OPTION)
								Runtime.getRuntime().exec(new String[] {
										"notepad", fileToSign.getAbsolutePath() });

						}
					} catch (IOException e1) {
						// A failure to launch notepad is only printed, and the signing flow
						// continues.
						e1.printStackTrace();
					}
				}

				dlgConferma.setVisible(true);
				int arConferma = dlgConferma.getActionResult();

				// Any answer other than CONFERMA ends the action without a cancellation log.
				if (arConferma == DlgBase.CONFERMA) {
					// effettuo firma
					
					try {
						// Built only to log the absolute path; signFile receives the bare selected
						// name.
						File fileDaFirmare = new File("dafirmare/"+parentApp.getFileDaFirmareSelezionato());
						
						ConsoleLogger.getInstance().log("File selezionato per la firma è:\n" + fileDaFirmare.getAbsolutePath());

                        ConsoleLogger.getInstance().log("Firma del file in corso...");
						
						// Generate the signed file...
						String f = Signer.getInstance().signFile(
								parentApp.getFileDaFirmareSelezionato(),
								dlgFirma.getPassword(), overwrite);

						ConsoleLogger.getInstance().log("Creazione del file firmato in :\n" + f);
						SyncFileList.sync(parentApp,FileDestDirType.FILE_DEST_DIR_FIRMATI);

					} catch (Throwable e1) {
						// Because Throwable is caught, any failure, runtime errors included, ends
						// here with actionResult left unchanged.
						ConsoleLogger.getInstance().log("ERRORE: " + e1.getMessage());
						ErrorHandler.handle(parentApp, e1);
						return;
					}

					actionResult = FIRMA_OK;
				}
			} else {
				ConsoleLogger.getInstance().log("Firma del documento annullata.");
				return;
			}

		} finally {
			ConsoleLogger.getInstance().flush();
		}
	}

	/**
	 * Lets the caller check, after actionPerformed, whether a signing has completed.
	 */
	public int getActionResult() {
		return actionResult;
	}
}
