/*
 * Shared extensions, properties keys and locations. The properties file and both folders are
 * relative paths, so they resolve against the process working directory.
 */
package it.zallavo.ag_dogane.dogane.dogana.intra.firma.certificati;

public interface SignerConstants {
	
	public static final String CERT_EXTENSION_KS = ".ks";
	public static final String CERT_EXTENSION_P12 = ".p12";
	
	/**
	 * Suffix appended to the full input file name to build the signed output name in
	 * FIRMATI_OUTPUT_FOLDER.
	 */
	public static final String EXTENSION_FILE_FIRMATO = ".p7m";
	
	public static final String REPOSITORY_CONF_PROP_FILE = "cfg/Evvalio.properties";
	
	public static final String REPOSITORY_CONF_KEYSTORE_PATH_KEY = "SIGNKEY";
	
	public static final String LAST_SELECTED_DIRECTORY_PATH_KEY = "LAST_SELECTED_DIRECTORY_PATH"; 
	
	public static final String DA_FIRMARE_INPUT_FOLDER = "dafirmare/";
	
	public static final String FIRMATI_OUTPUT_FOLDER = "firmati/";

}
