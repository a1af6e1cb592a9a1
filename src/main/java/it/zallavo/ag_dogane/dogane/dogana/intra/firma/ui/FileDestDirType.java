/*
 * Selects which of the two file lists an action or sync targets.
 */
package it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui;

public enum FileDestDirType {
	FILE_DEST_DIR_DA_FIRMARE,
	FILE_DEST_DIR_FIRMATI;
}
