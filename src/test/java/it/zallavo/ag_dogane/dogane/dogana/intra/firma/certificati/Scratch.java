/*
 * Prepares a fresh working state before each test of both test classes. It empties and recreates
 * six folders under the current directory, writes a config file with both keys empty, and copies
 * two certificate resources into cert. It then clears two static caches of Signer through
 * reflection. leggi reads one key of that config file back.
 */
package it.zallavo.ag_dogane.dogane.dogana.intra.firma.certificati;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * Lays the program's working folder anew in the tests' scratch working directory (see the pom)
 * and forgets what Signer cached, as a fresh start of the program would.
 */
public class Scratch {

	public static void prepara() throws Exception {
		for (String dir : new String[] { "cfg", "dafirmare", "firmati", "Logs", "cert", "in" }) {
			Path p = Path.of(dir);
			if (Files.exists(p))
				try (Stream<Path> files = Files.walk(p)) {
					// Deleting in reverse order removes children before their folders, since a
					// folder must be empty to be deleted.
					files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
				}
			Files.createDirectories(p);
		}
		// Both keys exist with empty values, which the tests compare against "".
		Files.writeString(Path.of(SignerConstants.REPOSITORY_CONF_PROP_FILE), "SIGNKEY=\nLAST_SELECTED_DIRECTORY_PATH=\n");
		for (String cert : new String[] { "certificato.p12", "utente.ks" })
			try (InputStream in = Scratch.class.getResourceAsStream("/cert/" + cert)) {
				Files.copy(in, Path.of("cert", cert), StandardCopyOption.REPLACE_EXISTING);
			}
		for (String cache : new String[] { "CURRENT_REPOSITORY_FILE_PATH", "LAST_SELECTED_DIRECTORY_PATH" }) {
			// The names must match Signer's private static fields; a renamed field makes every
			// test fail here with NoSuchFieldException.
			Field f = Signer.class.getDeclaredField(cache);
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	public static String leggi(String key) throws IOException {
		return PropertiesUtility.readProperty(SignerConstants.REPOSITORY_CONF_PROP_FILE, key);
	}
}
