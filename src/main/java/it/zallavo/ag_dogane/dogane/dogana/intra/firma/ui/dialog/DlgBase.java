package it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.dialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * Modal dialog owned by the main frame, with a confirm and a cancel button at the bottom;
 * getActionResult() is CONFERMA only when the user confirms, ANNULLA when the user cancels or
 * closes the dialog.
 */
public abstract class DlgBase extends JDialog {

	/**
	 * Kept at 1; changing it breaks reading back any instance serialized before.
	 */
	private static final long serialVersionUID = 1L;

	public static final int CONFERMA = 1;
	public static final int ANNULLA = 0;

	private int actionResult = ANNULLA;

	protected DlgBase(Frame owner, String titolo, String testoConferma, String testoAnnulla, int larghezza, int altezza) {
		// true makes the dialog modal: setVisible(true) blocks the caller until chiudi hides it,
		// and only then is getActionResult read.
		super(owner, titolo, true);
		setBounds(0, 0, larghezza, altezza);
		setResizable(false);
		// Hiding instead of disposing lets the same dialog be shown again; closing it by the
		// window frame leaves actionResult at ANNULLA.
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		// With no layout manager every component must be placed with setBounds.
		getContentPane().setLayout(null);

		JButton btnConferma = new JButton(testoConferma);
		// Both buttons sit 75 px above the bottom edge and 10 px either side of the centre; at
		// width 400 they start at x 100 and x 210.
		btnConferma.setBounds(larghezza / 2 - 100, altezza - 75, 90, 23);
		btnConferma.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chiudi(CONFERMA);
			}
		});
		getContentPane().add(btnConferma);
		// Enter confirms.
		getRootPane().setDefaultButton(btnConferma);

		JButton btnAnnulla = new JButton(testoAnnulla);
		btnAnnulla.setBounds(larghezza / 2 + 10, altezza - 75, 90, 23);
		btnAnnulla.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chiudi(ANNULLA);
			}
		});
		getContentPane().add(btnAnnulla);
	}

	/**
	 * Adds a label across the dialog at the given height.
	 */
	protected void addEtichetta(String testo, int y) {
		JLabel lbl = new JLabel(testo);
		// The label spans the dialog width less a 20 px margin on each side.
		lbl.setBounds(20, y, getWidth() - 40, 20);
		getContentPane().add(lbl);
	}

	private void chiudi(int risultato) {
		actionResult = risultato;
		setVisible(false);
	}

	/**
	 * The dialogs are reused and may be built before the main frame shows, so each showing starts
	 * again from ANNULLA, centred on the frame.
	 */
	@Override
	public void setVisible(boolean b) {
		if (b) {
			actionResult = ANNULLA;
			setLocationRelativeTo(getOwner());
		}
		super.setVisible(b);
	}

	public int getActionResult() {
		return actionResult;
	}
}
