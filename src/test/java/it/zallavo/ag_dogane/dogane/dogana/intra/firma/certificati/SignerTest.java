/*
 * Tests Signer against the scratch folders: configuring a repository (a .ks converted into a .p12
 * beside it, a .p12 taken as given, and each error message), signing into firmati as a .p7m
 * checked with BouncyCastle, and PropertiesUtility.writeProperty. Signer is a singleton shared by
 * all tests, so setUp resets its cached state and files through Scratch before each one.
 */
package it.zallavo.ag_dogane.dogane.dogana.intra.firma.certificati;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SignerTest {

	private final Signer signer = Signer.getInstance();

	@BeforeEach
	void setUp() throws Exception {
		Scratch.prepara();
	}

	@Test
	void configureRepositoryConvertsKsIntoP12BesideItAndAsksBeforeReplacingIt() throws Exception {
		File ks = new File("cert/utente.ks").getAbsoluteFile();
		File p12 = new File("cert/utente.p12").getAbsoluteFile();

		assertTrue(signer.configureRepository(ks, "segreto", false));
		assertTrue(p12.exists());
		assertEquals(p12.getAbsolutePath(), Scratch.leggi("SIGNKEY"));
		// Configuring leaves the last selected directory untouched.
		assertEquals("", Scratch.leggi("LAST_SELECTED_DIRECTORY_PATH"));

		P12OverWriteException e = assertThrows(P12OverWriteException.class, () -> signer.configureRepository(ks, "segreto", false));
		assertEquals("utente.p12", e.getNomeFileP12());
		assertTrue(signer.configureRepository(ks, "segreto", true));
	}

	@Test
	void configureRepositoryTakesP12AsItIs() throws Exception {
		File p12 = new File("cert/certificato.p12");
		// A .p12 gives false since nothing is converted; the stored path is absolute although a
		// relative File was passed.
		assertFalse(signer.configureRepository(p12, "12345", false));
		assertEquals(p12.getAbsolutePath(), Scratch.leggi("SIGNKEY"));
		assertEquals(p12.getAbsolutePath(), signer.getCurrentRepositoryPath());
	}

	@Test
	void configureRepositoryRejectsMissingPathOtherExtensionAndWrongPassword() throws Exception {
		// The .pem must exist so that the extension check is reached instead of the missing-path
		// check.
		Files.writeString(Path.of("cert/certificato.pem"), "x");
		assertConfigError("Nessun repository selezionato", null, "segreto");
		assertConfigError("Il Percorso indicato non esiste", new File("cert/manca.ks"), "segreto");
		assertConfigError("Il repository selezionato non e' valido. Verificare di aver selezionato un file .ks o .p12",
				new File("cert/certificato.pem"), "segreto");
		assertConfigError("Errore nell'apertura del keystore o password errata", new File("cert/utente.ks"), "sbagliata");
		// A failed open leaves no .p12 behind and SIGNKEY still empty.
		assertFalse(new File("cert/utente.p12").exists());
		assertEquals("", Scratch.leggi("SIGNKEY"));
	}

	private void assertConfigError(String message, File repository, String password) {
		IntraSignerException e = assertThrows(IntraSignerException.class, () -> signer.configureRepository(repository, password, false));
		assertEquals(message, e.getMessage());
	}

	/**
	 * Job 8: the command-line check signs dafirmare/ZZZZ1221.I06 with password 12345.
	 */
	@Test
	void commandLineCheckSignsIntoAP7mThatVerifiesWithTheCertificate() throws Exception {
		// The check writes the signed path on stdout, so stdout is captured and restored in
		// finally even when main throws.
		signer.configureRepository(new File("cert/certificato.p12"), "12345", false);
		byte[] content = "TRACCIATO INTRA\r\n".getBytes();
		Files.write(Path.of("dafirmare/ZZZZ1221.I06"), content);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			it.zallavo.ag_dogane.dogane.dogana.intra.firma.certificati.test.Test.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		File p7m = new File("firmati/ZZZZ1221.I06.p7m");
		assertTrue(out.toString().contains("FILE FIRMATO = " + p7m.getAbsolutePath()), out.toString());

		// The certificate comes from the first alias of the same .p12; the signature must verify
		// with it, the encapsulated content must equal the input bytes, and exactly one
		// certificate must match the signer's id.
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("cert/certificato.p12")) {
			ks.load(in, "12345".toCharArray());
		}
		X509Certificate cert = (X509Certificate) ks.getCertificate(ks.aliases().nextElement());
		CMSSignedData cms = new CMSSignedData(Files.readAllBytes(p7m.toPath()));
		SignerInformation info = cms.getSignerInfos().getSigners().iterator().next();
		assertTrue(info.verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert)));
		assertArrayEquals(content, (byte[]) cms.getSignedContent().getContent());
		assertEquals(1, cms.getCertificates().getMatches(info.getSID()).size());
	}

	@Test
	void signFileRefusesMissingInputExistingOutputNoPasswordNoRepositoryAndWrongPassword() throws Exception {
		// The checks run in this order: missing input first, then a blank password (a single space
		// counts as none) before an unconfigured repository, which the plain password reaches.
		assertSignError("Il file selezionato non esiste!", "ZZZZ1221.I06", "12345");
		Files.writeString(Path.of("dafirmare/ZZZZ1221.I06"), "dati");
		assertSignError("Repository Certificato non configurato!", "ZZZZ1221.I06", "12345");
		assertSignError("Password non specificata o errata!", "ZZZZ1221.I06", " ");

		signer.configureRepository(new File("cert/certificato.p12"), "12345", false);
		assertSignError("Impossibile aprire il repository dell'utente. Verificare che il percorso indicato e la Password specificata siano corretti",
				"ZZZZ1221.I06", "sbagliata");
		assertFalse(new File("firmati/ZZZZ1221.I06.p7m").exists());

		// An existing output without the overwrite flag throws and keeps the old bytes; with the
		// flag it is replaced by a real signature, longer than 100 bytes, unlike the 10-byte
		// placeholder.
		Files.writeString(Path.of("firmati/ZZZZ1221.I06.p7m"), "precedente");
		assertThrows(SignedFileOverWriteException.class, () -> signer.signFile("ZZZZ1221.I06", "12345", false));
		assertEquals("precedente", Files.readString(Path.of("firmati/ZZZZ1221.I06.p7m")));
		signer.signFile("ZZZZ1221.I06", "12345", true);
		assertTrue(Files.size(Path.of("firmati/ZZZZ1221.I06.p7m")) > 100);
	}

	private void assertSignError(String message, String file, String password) {
		IntraSignerException e = assertThrows(IntraSignerException.class, () -> signer.signFile(file, password, false));
		assertEquals(message, e.getMessage());
	}

	@Test
	void writePropertyReplacesOnlyItsOwnKeyLine() throws Exception {
		String cfg = SignerConstants.REPOSITORY_CONF_PROP_FILE;
		// Only the SIGNKEY line changes and gets the platform line separator; other lines keep
		// "\n", and the absent key ALTRA is not added.
		Files.writeString(Path.of(cfg), "# prova\nSIGNKEY=/vecchio.p12\nLAST_SELECTED_DIRECTORY_PATH=/in\n");
		PropertiesUtility.writeProperty(cfg, "SIGNKEY", "/nuovo.p12");
		PropertiesUtility.writeProperty(cfg, "ALTRA", "x");
		assertEquals("# prova\nSIGNKEY=/nuovo.p12" + System.lineSeparator() + "LAST_SELECTED_DIRECTORY_PATH=/in\n",
				Files.readString(Path.of(cfg)));
	}
}
