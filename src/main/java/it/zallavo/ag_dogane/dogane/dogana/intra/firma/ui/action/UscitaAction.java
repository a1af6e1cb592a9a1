/*
 * Ends the JVM with exit status 0 on any action event, with no confirmation or cleanup.
 */
package it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class UscitaAction implements ActionListener {

	/**
	 * Termina l'applicazione.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		System.exit(0);
	}
}
