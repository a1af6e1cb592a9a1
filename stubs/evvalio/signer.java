/*
 * Stand-in for the signer of the Evvalio library, which no registry serves: only what Signer
 * uses. BouncyCastle's bcpkix writes the CMS/PKCS#7 SignedData.
 */
package evvalio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableFile;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

public class signer {

	/**
	 * Signs inPath into outPath (DER) with the key that initEnv.loadSignEnv loaded; this stand-in
	 * has no other source of keys, so vaults is not read. With encapsulated the content is inside
	 * the signature, otherwise it is detached. signerCert[0] receives the signer's certificate.
	 */
	public static void streamSign(String inPath, String outPath, Vault[] vaults, X509Certificate[] signerCert,
			Object options, boolean encapsulated) throws Exception {
		X509Certificate cert = (X509Certificate) initEnv.signChain[0];
		String keyAlgorithm = initEnv.signKey.getAlgorithm();
		String algorithm = "SHA256with" + ("EC".equals(keyAlgorithm) ? "ECDSA" : keyAlgorithm);

		CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
		generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
				.build(new JcaContentSignerBuilder(algorithm).build(initEnv.signKey), cert));
		generator.addCertificates(new JcaCertStore(Arrays.asList(initEnv.signChain)));
		byte[] signed = generator.generate(new CMSProcessableFile(new File(inPath)), encapsulated)
				.getEncoded(ASN1Encoding.DER);
		try (OutputStream out = new FileOutputStream(outPath)) {
			out.write(signed);
		}
		signerCert[0] = cert;
	}
}
