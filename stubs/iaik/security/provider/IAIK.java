/*
 * Stand-in for the IAIK security provider, which no registry serves: only what Signer uses.
 * It serves the keystore type "IAIKKeyStore" by handing it on to BouncyCastle's own keystore
 * format, so a .ks file to convert is a keystore of that format.
 */
package iaik.security.provider;

import java.security.Provider;

public class IAIK extends Provider {

	private static final long serialVersionUID = 1L;

	public IAIK() {
		super("IAIK", "1.0", "Stand-in: keystore IAIKKeyStore nel formato di BouncyCastle");
		put("KeyStore.IAIKKeyStore", "org.bouncycastle.jcajce.provider.keystore.bc.BcKeyStoreSpi$Std");
	}
}
