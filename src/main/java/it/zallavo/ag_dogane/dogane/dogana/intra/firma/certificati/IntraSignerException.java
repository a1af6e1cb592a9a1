/*
 * Checked exception that Signer throws when repository setup, reading or writing the
 * configuration, or signing a file fails; it carries a message and optionally the cause.
 */
package it.zallavo.ag_dogane.dogane.dogana.intra.firma.certificati;

public class IntraSignerException extends Exception {

	private static final long serialVersionUID = 1L;

	public IntraSignerException() {
		super();
	}

	public IntraSignerException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public IntraSignerException(String msg) {
		super(msg);
	}

	public IntraSignerException(Throwable cause) {
		super(cause);
	}

}
