/*
 * Swing file-chooser filter that always shows directories, so the user can navigate, and shows
 * files whose names end in .ks or .p12, compared without regard to case.
 */
package it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class CertificatiFileFilter extends FileFilter {

    @Override
    public boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }
        String fileName = file.getName();
        boolean accept = false;
        // accetta solo i file di tipo .ks o .p12
        fileName = fileName.toLowerCase();
        // Names are lower-cased first, so KEY.P12 also matches, and a file named exactly .ks
        // passes too.
        if (fileName.endsWith(".ks")) {
            accept = true;
        } else if (fileName.endsWith(".p12")) {
            accept = true;
        }
        return accept;
    }

    @Override
    public String getDescription() {
        return "*.ks o *.p12";
    }
}
