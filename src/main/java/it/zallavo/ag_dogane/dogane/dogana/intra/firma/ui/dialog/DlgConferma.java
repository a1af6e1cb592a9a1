package it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.dialog;

import it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.FirmaDigitale;

/**
 * Asks to confirm the signature of the selected file.
 */
public class DlgConferma extends DlgBase {

	private static final long serialVersionUID = 1L;

	public DlgConferma(FirmaDigitale parentApp) {
		// At height 150 the buttons sit at y 75, below the label at y 20.
		super(parentApp.getParentFrame(), "Conferma firma", "Si", "No", 400, 150);
		addEtichetta("Confermi la firma del file selezionato?", 20);
	}
}
