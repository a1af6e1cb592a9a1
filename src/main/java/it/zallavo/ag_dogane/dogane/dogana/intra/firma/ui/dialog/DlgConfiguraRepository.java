/*
 * Collects a certificate repository path and its password for the caller, which reads getFile and
 * getPassword once the dialog hides with CONFERMA. The path field starts from Signer's current
 * repository path, read once when the dialog is built, which is why the constructor declares
 * IntraSignerException. The browse button opens a chooser filtered to certificate files, starting
 * in the folder of the typed path, and writes the chosen absolute path back into the field.
 */
package it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.dialog;

import it.zallavo.ag_dogane.dogane.dogana.intra.firma.certificati.IntraSignerException;
import it.zallavo.ag_dogane.dogane.dogana.intra.firma.certificati.Signer;
import it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.FirmaDigitale;
import it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.util.CertificatiFileFilter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Asks the repository of the user's certificate (.ks or .p12) and its password; the path starts
 * from the repository configured now.
 */
public class DlgConfiguraRepository extends DlgBase {

	private static final long serialVersionUID = 1L;

	private JTextField txtFile = new JTextField();
	private JPasswordField pwdField = new JPasswordField();

	/**
	 * Any IntraSignerException raised while Signer supplies the current path reaches the caller,
	 * so no dialog is built.
	 */
	public DlgConfiguraRepository(FirmaDigitale parentApp) throws IntraSignerException {
		super(parentApp.getParentFrame(), "Configurazione Repository", "OK", "Annulla", 500, 220);

		addEtichetta("Repository del certificato (*.ks o *.p12):", 15);
		// The names let tests find the fields, as FirmaDigitaleTest does with "txtFile" and
		// "pwdField".
		txtFile.setName("txtFile");
		txtFile.setBounds(20, 40, 340, 23);
		// Read only here, so a repository configured later does not refresh a dialog instance that
		// already exists.
		txtFile.setText(Signer.getInstance().getCurrentRepositoryPath());
		getContentPane().add(txtFile);

		JButton btnSfoglia = new JButton("Sfoglia...");
		btnSfoglia.setBounds(370, 40, 100, 23);
		btnSfoglia.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser fileChooser = new JFileChooser();
				fileChooser.setFileFilter(new CertificatiFileFilter());
				File corrente = new File(txtFile.getText());
				// A bare name or empty text has no parent (new File("") gives null), so the
				// chooser keeps its own default folder.
				if (corrente.getParentFile() != null)
					fileChooser.setCurrentDirectory(corrente.getParentFile());
				// Only an approved choice changes the field; cancelling keeps whatever was typed.
				if (fileChooser.showOpenDialog(DlgConfiguraRepository.this) == JFileChooser.APPROVE_OPTION)
					txtFile.setText(fileChooser.getSelectedFile().getAbsolutePath());
			}
		});
		getContentPane().add(btnSfoglia);

		addEtichetta("Password:", 75);
		pwdField.setName("pwdField");
		pwdField.setBounds(20, 100, 340, 23);
		getContentPane().add(pwdField);
	}

	public String getFile() {
		return txtFile.getText();
	}

	public char[] getPassword() {
		return pwdField.getPassword();
	}
}
