package it.zallavo.ag_dogane.dogane.dogana.intra.firma.certificati;

/**
 * Raised when converting a .ks keystore would replace an existing .p12 of the same name.
 */
public class P12OverWriteException extends Exception {

	private static final long serialVersionUID = 1L;
	
	private String nomeFileP12;

	public P12OverWriteException() {
		super();
	}

	/**
	 * @param msg
	 * @param nomeFileP12
	 */
	public P12OverWriteException(String msg, String nomeFileP12) {
		super(msg);
		// Carries only the file name, not the full path, so the caller can name it when asking to
		// confirm.
		this.nomeFileP12 = nomeFileP12;		
	}

	/**
	 * @return the nomeFileP12
	 */
	public String getNomeFileP12() {
		return nomeFileP12;
	}

	/**
	 * @param nomeFileP12 the nomeFileP12 to set
	 */
	public void setNomeFileP12(String nomeFileP12) {
		this.nomeFileP12 = nomeFileP12;
	}
	
}
