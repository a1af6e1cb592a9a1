package it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.action;

import it.zallavo.ag_dogane.dogane.dogana.intra.firma.certificati.IntraSignerException;
import it.zallavo.ag_dogane.dogane.dogana.intra.firma.certificati.P12OverWriteException;
import it.zallavo.ag_dogane.dogane.dogana.intra.firma.certificati.Signer;
import it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.FirmaDigitale;
import it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.dialog.DlgBase;
import it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.dialog.DlgConfiguraRepository;
import it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.util.ConsoleLogger;
import it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.util.ErrorHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JOptionPane;

/**
 * Menu action that points the signer at a certificate file, converting the certificate to p12
 * when the signer reports it must, and asking before an existing p12 is replaced.
 */
public class ConfigRepositoryMenuAction implements ActionListener {

	private FirmaDigitale parentApp;

	public ConfigRepositoryMenuAction(FirmaDigitale firmaDigitale) {
		parentApp = firmaDigitale;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		/**
		 * Configura il repository del certificato; se necessario il certificato
		 * viene convertito in formato p12, chiedendo conferma prima di
		 * sovrascrivere un p12 gia' presente.
		 */
		boolean converted = false;

		try {
			DlgConfiguraRepository dlg = new DlgConfiguraRepository(parentApp);
			dlg.setVisible(true);
			int ar = dlg.getActionResult();
			// Only CONFERMA goes on; any other result closes without touching the repository.
			if (ar == DlgBase.CONFERMA) {
				File repository = new File(dlg.getFile());

				try {
					String pwd = new String(dlg.getPassword());
					converted = false;
					// The first attempt never overwrites; a P12OverWriteException here means a p12
					// already sits in the chosen folder.
					try {
						converted = Signer.getInstance().configureRepository(repository,
								pwd, false);
					} catch (P12OverWriteException p12e) {
						StringBuilder confirmMessage = new StringBuilder();
						confirmMessage.append("Nella cartella selezionata risulta già presente un certificato in formato p12.")
						.append(System.getProperty("line.separator"))
						.append("Confermato l'operazione il precedente certificato p12 verrà sovrascritto con il nuovo certificato convertito.")
						.append(System.getProperty("line.separator"))
						.append(" Vuoi procedere comunque con la conversione?");
						int result = JOptionPane.showConfirmDialog(
								parentApp.getParentFrame(), confirmMessage.toString(),
								"Conferma Conversione Certificato", JOptionPane.YES_NO_OPTION);

						// Only an explicit NO aborts; closing the confirm dialog gives
						// CLOSED_OPTION and still goes on to the overwriting attempt.
						if (result == JOptionPane.NO_OPTION)
							return;

						// The second attempt passes true, so the existing p12 is replaced by the
						// converted one.
						try {
							converted = Signer.getInstance().configureRepository(
									repository, pwd, true);
						} catch (P12OverWriteException p12e1) {
							ConsoleLogger.getInstance().log("ERRORE: " + p12e1.getMessage());
							ErrorHandler.handle(parentApp, p12e1);
							return;
						}
					}
					// Stays false when no conversion took place, so the path message shows only
					// after a real conversion.
					if (converted) {
						JOptionPane.showMessageDialog(
								parentApp.getParentFrame(),
								"Il certificato è stato convertito in formato p12 ed è disponibile nel seguente percorso: \n"
										+ Signer.getInstance()
												.getCurrentRepositoryPath());
						ConsoleLogger.getInstance().log("Il certificato è stato convertito in formato p12 ed è disponibile nel seguente percorso: \n"
										+ Signer.getInstance()
												.getCurrentRepositoryPath());
					}
					// Logged only when no attempt failed.
					ConsoleLogger.getInstance().log("Configurazione completata con successo");
				} catch (IntraSignerException e1) {
					ConsoleLogger.getInstance().log("ERRORE: " + e1.getMessage());
					ErrorHandler.handle(parentApp, e1);
				}
			}
		} catch (IntraSignerException e1) {
			ConsoleLogger.getInstance().log("ERRORE: " + e1.getMessage());
			ErrorHandler.handle(parentApp, e1);
		} finally {
			// Flushing in finally pushes buffered log lines out on every path, including the early
			// return after NO.
			ConsoleLogger.getInstance().flush();
		}
	}

}
