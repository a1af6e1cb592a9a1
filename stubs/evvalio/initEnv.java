/*
 * Stand-in for the signing environment of the Evvalio library, which no registry serves: only
 * what Signer uses. It reads the user's .p12 from SIGNKEY and keeps its key for signer.
 */
package evvalio;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.Properties;

public class initEnv {

	private static String signKeyPath;

	static PrivateKey signKey;

	static Certificate[] signChain;

	public static void loadEnv(String propertiesFile) throws Exception {
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(propertiesFile)) {
			props.load(in);
		}
		signKeyPath = props.getProperty("SIGNKEY");
	}

	/**
	 * Opens the .p12 named by SIGNKEY and keeps its first private key with its certificate chain.
	 */
	public static void loadSignEnv(String password) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(signKeyPath)) {
			ks.load(in, password.toCharArray());
		}
		for (String alias : Collections.list(ks.aliases())) {
			if (ks.isKeyEntry(alias)) {
				signKey = (PrivateKey) ks.getKey(alias, password.toCharArray());
				signChain = ks.getCertificateChain(alias);
				return;
			}
		}
		throw new Exception("Nessuna chiave privata nel repository " + signKeyPath);
	}
}
