package it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.dialog;

import java.awt.Frame;

/**
 * Asks whether to view the file before signing it.
 */
public class DlgVisualizzaFile extends DlgBase {

	private static final long serialVersionUID = 1L;

	/**
	 * Unlike the other dialogs, this one takes the frame itself rather than FirmaDigitale.
	 */
	public DlgVisualizzaFile(Frame parent) {
		super(parent, "Visualizza file", "Si", "No", 400, 150);
		addEtichetta("Vuoi visualizzare il file prima di firmarlo?", 20);
	}
}
