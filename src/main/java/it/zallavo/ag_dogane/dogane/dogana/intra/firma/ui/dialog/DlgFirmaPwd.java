package it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.dialog;

import it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.FirmaDigitale;

import javax.swing.JPasswordField;

/**
 * Asks the password of the certificate used to sign.
 */
public class DlgFirmaPwd extends DlgBase {

	private static final long serialVersionUID = 1L;

	private JPasswordField pwdField = new JPasswordField();

	public DlgFirmaPwd(FirmaDigitale parentApp) {
		// At height 170 the buttons sit at y 95, below the field at y 40.
		super(parentApp.getParentFrame(), "Password certificato", "OK", "Annulla", 400, 170);
		addEtichetta("Inserire la password del certificato:", 15);
		pwdField.setName("pwdField");
		pwdField.setBounds(20, 40, 350, 23);
		getContentPane().add(pwdField);
	}

	/**
	 * The password typed for the previous signature is not shown again.
	 */
	@Override
	public void setVisible(boolean b) {
		if (b)
			pwdField.setText("");
		super.setVisible(b);
	}

	public String getPassword() {
		// This is empty when nothing was typed, because each showing clears the field.
		return new String(pwdField.getPassword());
	}
}
