/*
 * Stand-in for the Vault of the Evvalio signing library, which no registry serves: only what
 * Signer uses, written on the JDK's KeyStore.
 */
package evvalio;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.util.Collections;

public class Vault {

	private final String path;
	private final String type;
	private final String provider;
	private KeyStore keyStore;

	public Vault(String path, String type, String provider) {
		this.path = path;
		this.type = type;
		this.provider = provider;
	}

	/**
	 * Loads the keystore file; a wrong password fails the integrity check.
	 */
	public void Open(String password) throws Exception {
		KeyStore ks = KeyStore.getInstance(type, provider);
		try (InputStream in = new FileInputStream(path)) {
			ks.load(in, password.toCharArray());
		}
		keyStore = ks;
	}

	/**
	 * Copies every entry of the opened keystore, under the same password, into a new keystore of
	 * destType stored at destPath.
	 */
	public void copiaKs(String password, String destPath, String destType, String destProvider) throws Exception {
		char[] pwd = password.toCharArray();
		KeyStore dest = KeyStore.getInstance(destType, destProvider);
		dest.load(null, null);
		for (String alias : Collections.list(keyStore.aliases())) {
			if (keyStore.isKeyEntry(alias)) {
				dest.setKeyEntry(alias, keyStore.getKey(alias, pwd), pwd, keyStore.getCertificateChain(alias));
			} else {
				dest.setCertificateEntry(alias, keyStore.getCertificate(alias));
			}
		}
		try (OutputStream out = new FileOutputStream(destPath)) {
			dest.store(out, pwd);
		}
	}
}
