/*
 * Checked exception that Signer raises when the .p7m file for an input already exists in firmati/
 * and overwriting was not requested.
 */
package it.zallavo.ag_dogane.dogane.dogana.intra.firma.certificati;

public class SignedFileOverWriteException extends Exception {

	private static final long serialVersionUID = 1L;

	public SignedFileOverWriteException() {
		super();
	}

	public SignedFileOverWriteException(String msg) {
		super(msg);
	}

	public SignedFileOverWriteException(Throwable cause) {
		super(cause);
	}

	public SignedFileOverWriteException(String msg, Throwable cause) {
		super(msg, cause);
	}
	
}
