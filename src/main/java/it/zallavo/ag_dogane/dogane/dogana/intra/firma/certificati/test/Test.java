/*
 * Manual driver for the Signer singleton, printing results to standard output. main calls only
 * testSignFile. Each helper obtains the singleton through Signer.getInstance(). On a checked
 * exception, a helper prints the message after "ERRORE:" to standard error, followed by the stack
 * trace. testConfigureRepository reads the repository path both before and after reconfiguring, so
 * the two printed lines show the change.
 */
package it.zallavo.ag_dogane.dogane.dogana.intra.firma.certificati.test;

import it.zallavo.ag_dogane.dogane.dogana.intra.firma.certificati.IntraSignerException;
import it.zallavo.ag_dogane.dogane.dogana.intra.firma.certificati.P12OverWriteException;
import it.zallavo.ag_dogane.dogane.dogana.intra.firma.certificati.SignedFileOverWriteException;
import it.zallavo.ag_dogane.dogane.dogana.intra.firma.certificati.Signer;

import java.io.File;

public class Test {

	public static void main(String[] args) throws Exception {
		
		testSignFile();

	}

	private static void testGetCurrentRepositoryPath() {
		try {
			
			String currentRepositoryPath = Signer.getInstance().getCurrentRepositoryPath();
			System.out.println("OK");
			System.out.println("currentRepositoryPath = "+currentRepositoryPath);
			
		} catch (IntraSignerException e) {
			System.err.println("ERRORE: "+e.getMessage());
			e.printStackTrace();
		}
		
	}

	private static void testConfigureRepository() {
		try {			
			String currentRepositoryPath = Signer.getInstance().getCurrentRepositoryPath();
			System.out.println("OLD Repository Path = "+currentRepositoryPath);
			
			File repository = new File("D:/TEST/certificati/keystore.ks");
			String password = "12345";
			// The file and password are fixed literals, so this run depends on that keystore path
			// existing on the machine; P12OverWriteException is caught separately below.
			Signer.getInstance().configureRepository(repository, password, true);
			
			// The path is read again after configureRepository, so a successful call prints a
			// different NEW path than the OLD one.
			currentRepositoryPath = Signer.getInstance().getCurrentRepositoryPath();
			System.out.println("NEW Repository Path = "+currentRepositoryPath);
			
		} catch (IntraSignerException e) {
			System.err.println("ERRORE: "+e.getMessage());
			e.printStackTrace();
		} catch (P12OverWriteException e) {
			System.err.println("ERRORE: "+e.getMessage());
			e.printStackTrace();
		}				
	}
	
	private static void testSignFile() {
		try {	
			
			String fileToSign = "ZZZZ1221.I06";
			System.out.println("FILE DA FIRMARE = "+fileToSign);
			String password="12345";
			
			// The file name is passed as a bare relative name together with the literal password.
			// The returned string is printed as the signed file's name, and
			// SignedFileOverWriteException is handled in its own catch.
			String fileFirmato = Signer.getInstance().signFile(fileToSign, password, false);
			
			System.out.println("FILE FIRMATO = "+fileFirmato);
			
		} catch (IntraSignerException e) {
			System.err.println("ERRORE: "+e.getMessage());
			e.printStackTrace();			
		} catch (SignedFileOverWriteException e) {
			System.err.println("ERRORE: "+e.getMessage());
			e.printStackTrace();			
		}
	}
}
