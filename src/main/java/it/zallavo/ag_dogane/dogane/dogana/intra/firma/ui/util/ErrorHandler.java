/*
 * Shows a throwable's message in a modal error dialog titled "Errore", over the application's
 * parent frame.
 */
package it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.util;

import it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.FirmaDigitale;

import javax.swing.JOptionPane;

public class ErrorHandler {

    public static void handle(FirmaDigitale parentApp, Throwable error) {
        JOptionPane.showMessageDialog(parentApp.getParentFrame(), error.getMessage(), "Errore", JOptionPane.ERROR_MESSAGE);
    }

}
