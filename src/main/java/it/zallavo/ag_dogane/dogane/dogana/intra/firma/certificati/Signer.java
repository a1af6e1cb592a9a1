/*
 * Single shared entry point for setting up a certificate keystore and signing files with the
 * Evvalio library. configureRepository accepts a .ks or .p12 file, converts a .ks into a .p12 next
 * to it, and writes the resulting path under SIGNKEY in cfg/Evvalio.properties.
 * getCurrentRepositoryPath and getLastSelectedDirectoryPath read their keys from that file on
 * first use and keep the values in static fields, which the write methods refresh.
 * verifyFileToSign and signFile check the input under dafirmare/, the .p7m target under firmati/
 * and the configured keystore. signFile then loads the signing environment from the same
 * properties file and signs.
 */
package it.zallavo.ag_dogane.dogane.dogana.intra.firma.certificati;

import evvalio.Vault;
import evvalio.initEnv;
import evvalio.signer;

import iaik.security.provider.IAIK;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.Security;
import java.security.cert.X509Certificate;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class Signer {

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static Signer instance;
	
	/**
	 * Cached SIGNKEY value. While it is null, getCurrentRepositoryPath reads the file again, and
	 * this also happens on every call if the key is missing.
	 */
	private static String CURRENT_REPOSITORY_FILE_PATH = null;
	
	/**
	 * Cached LAST_SELECTED_DIRECTORY_PATH value, loaded and refreshed in the same way as the
	 * repository path.
	 */
	private static String LAST_SELECTED_DIRECTORY_PATH = null;

	private Signer() {}

	public static Signer getInstance() {
		if(instance==null)
			instance = new Signer();
		return instance;
	}
	
	/**
	 * Returns true only when a .ks keystore was converted; a .p12 file is accepted unchanged and
	 * returns false. When overWrite is false, an existing .p12 with the target name raises
	 * P12OverWriteException.
	 */
	public boolean configureRepository(File repository, String password, boolean overWrite) throws IntraSignerException, P12OverWriteException {
		
		boolean certificatoConvertito = false;
		// This is the path saved for a .p12 file; for a .ks file it is replaced by the converted
		// file's path.
		String pathRepositoryToSave = repository != null ? repository.getAbsolutePath() : null;
		if(repository!=null && repository.getName()!=null) {
			if(!repository.exists()) {
				throw new IntraSignerException("Il Percorso indicato non esiste");
			}			
			// The extension check is case-insensitive, so a file named "Firma.KS" takes this
			// branch.
			if(repository.getName().toLowerCase().endsWith(SignerConstants.CERT_EXTENSION_KS)) {
				
				System.out.println("Certificato in formato ks, Conversione in p12 necessaria...");
				
				// Verifica permessi di scrittura nella cartella contenente il certificato
				if(!repository.getParentFile().canWrite()) {
					System.out.println("Non sono assegnati i permessi di scrittura sulla cartella del repository");
					throw new IntraSignerException("Accesso in scrittura negato sulla cartella contenente il certificato. Copiare il certificato in un percorso diverso.");
				} else {
					// canWrite alone can report a writable folder that is not, so a real file is
					// created and deleted as a second check; a file already there is left alone.
					File f = new File(repository.getParentFile(),"newFile.txt");
					try {
						if(f.createNewFile())
							f.delete();
					} catch(Exception e) {
						System.out.println("Non sono assegnati i permessi di scrittura sulla cartella del repository");
						throw new IntraSignerException("Accesso in scrittura negato sulla cartella contenente il certificato. Copiare il certificato in un percorso diverso.");
					}
				}
				// Fine Verifica
				
				// converto
				String nomeKeystoreConvertito = repository.getName().substring(0, repository.getName().lastIndexOf(".")) + SignerConstants.CERT_EXTENSION_P12;
				// Worked example: for /certs/firma.ks the name "firma" gets ".p12" appended,
				// giving /certs/firma.p12 in the same folder. lastIndexOf always finds the dot
				// here, because the name ends with ".ks".
				String pathKeyStoreConvertito = repository.getParent();
				// The separator is added only when the parent path lacks one, so a root parent
				// such as "/" does not produce a doubled separator.
				if(!pathKeyStoreConvertito.endsWith(System.getProperty("file.separator")))
					pathKeyStoreConvertito = pathKeyStoreConvertito + System.getProperty("file.separator");
				pathKeyStoreConvertito = pathKeyStoreConvertito + nomeKeystoreConvertito;

				// converto ulteriore controllo
				if(!overWrite) {
					// When overWrite is true, this check is skipped and the conversion writes to
					// the same path.
					File p12File = new File(pathKeyStoreConvertito);
					if(p12File.exists()) {
						throw new P12OverWriteException("Nella stessa cartella è già presente un certificato in formato p12.", nomeKeystoreConvertito);
					}
				}
				
				System.out.println("Certificato in formato ks, Avvio conversione in p12...");

				/* Load IAIK provider */
				IAIK provider = new IAIK();
				// Both providers are registered before Vault opens the keystore with the "IAIK"
				// provider and copies it with "BC". Security.addProvider does nothing for a
				// provider that is already installed, so repeated conversions do not add
				// duplicates.
				Security.addProvider(provider);
				System.out.println("CONVERSIONE_P12 - Aggiunto provider IAIK");

				Security.addProvider(new BouncyCastleProvider());
				System.out.println("CONVERSIONE_P12 - Aggiunto provider BouncyCastle");
				
				String pathKeyStoreDaConvertire = repository.getAbsolutePath();
				
				Vault vSign = new Vault(pathKeyStoreDaConvertire, "IAIKKeyStore", "IAIK");
				
				System.out.println("CONVERSIONE_P12 - Creato l'oggetto Vault");
				
				try {
					// The keystore must open with this password before it is copied. Any failure
					// is reported as a wrong password or an opening error.
					vSign.Open(password);
				} catch(Exception e) {
					e.printStackTrace();
					throw new IntraSignerException("Errore nell'apertura del keystore o password errata");
				}
				
				try {
					vSign.copiaKs(password, pathKeyStoreConvertito, "PKCS12", "BC");
				} catch(Exception e) {
					e.printStackTrace();
					throw new IntraSignerException("Errore nella conversione del certificato");
				}
				
				// The configuration is made to point at the new .p12, not at the original .ks.
				pathRepositoryToSave = pathKeyStoreConvertito;
				certificatoConvertito = true;
				
				System.out.println("CONVERSIONE_P12 - Convertito "+repository.getName()+" in "+nomeKeystoreConvertito);
				
			} else if(repository.getName().toLowerCase().endsWith(SignerConstants.CERT_EXTENSION_P12)) {
				// OK
			} else {
				// Any other extension, for example .jks or .pfx, is rejected before anything is
				// written.
				throw new IntraSignerException("Il repository selezionato non e' valido. Verificare di aver selezionato un file .ks o .p12");
			}
			
			// Salvataggio dopo controlli OK nel file di configurazione il percorso del repository
			try {
				// Backslashes are escape characters in the properties format, so a path like
				// C:\certs\firma.p12 is stored as C:/certs/firma.p12 to survive being read back by
				// Properties.load.
				pathRepositoryToSave = pathRepositoryToSave.replace("\\", "/");
				// writeProperty only replaces an existing SIGNKEY line. If the key is missing, the
				// file stays unchanged while the cache on the next line is still updated.
				PropertiesUtility.writeProperty(SignerConstants.REPOSITORY_CONF_PROP_FILE, SignerConstants.REPOSITORY_CONF_KEYSTORE_PATH_KEY, pathRepositoryToSave);
				CURRENT_REPOSITORY_FILE_PATH = pathRepositoryToSave;
			} catch(FileNotFoundException fnfe) {
				fnfe.printStackTrace();
				throw new IntraSignerException("File di properties cryptotool non trovato");
			} catch (IOException ioe) {
				ioe.printStackTrace();
				throw new IntraSignerException("Errore nella lettura del file di configurazione del repository");
			}
			
		} else {
			// Reached for a null repository argument.
			throw new IntraSignerException("Nessun repository selezionato");
		}

		return certificatoConvertito;
		
	}
	
	/**
	 * Lazily loads the keystore path. It returns null when the key is absent from the file.
	 */
	public String getCurrentRepositoryPath() throws IntraSignerException {
		if(CURRENT_REPOSITORY_FILE_PATH==null) {
			try {
				CURRENT_REPOSITORY_FILE_PATH = PropertiesUtility.readProperty(SignerConstants.REPOSITORY_CONF_PROP_FILE, SignerConstants.REPOSITORY_CONF_KEYSTORE_PATH_KEY);
			} catch(FileNotFoundException fnfe) {
				fnfe.printStackTrace();
				throw new IntraSignerException("File di properties cryptotool non trovato");
			} catch (IOException ioe) {
				ioe.printStackTrace();
				throw new IntraSignerException("Errore nella lettura del percorso del repository dei certificati");
			}
		}
		return CURRENT_REPOSITORY_FILE_PATH;
	}
	
	/**
	 * Runs the same checks as signFile except the password check, so the input can be validated
	 * first. An existing signed file always raises SignedFileOverWriteException here, because
	 * there is no overwrite option.
	 */
	public void verifyFileToSign(String inputFileName) throws IntraSignerException, SignedFileOverWriteException {
		
		System.out.println("Firma - file : " + inputFileName);
		
		// 1. Verifica Esistenza file da firmare in cartella dafirmare
		File fileDaFirmare = new File(SignerConstants.DA_FIRMARE_INPUT_FOLDER+inputFileName);
		if(!fileDaFirmare.exists()) {
			throw new IntraSignerException("Il file selezionato non esiste!");
		}
		
		// 1.5 Verifica possibilità di sovrascrivere il file firmato
		String nomeFileFimato = inputFileName+SignerConstants.EXTENSION_FILE_FIRMATO;
		File fileFirmato = new File(SignerConstants.FIRMATI_OUTPUT_FOLDER+nomeFileFimato);
		if(fileFirmato.exists()) {
			throw new SignedFileOverWriteException("File firmato generato in precedenza!");
		}
		
		// 2. Verifica configurazione ed esistenza del repository signature
		String currentRepositoryPath = getCurrentRepositoryPath();
		// A blank value counts as not configured, the same as a missing key.
		if(currentRepositoryPath==null || currentRepositoryPath.trim().length() == 0) {
			throw new IntraSignerException("Repository Certificato non configurato!");
		} else {
			File repositoryCertFile = new File(currentRepositoryPath);
			if(!repositoryCertFile.exists()) {
				throw new IntraSignerException("Repository Certificato errato o inesistente!");
			}
		}
			
	}
	
	/**
	 * Checks run in a fixed order before the library is touched: input exists, then output
	 * overwrite, then password, then configured keystore exists. The method returns the absolute
	 * path of the .p7m file.
	 */
	public String signFile(String inputFileName, String password, boolean overwrite) throws IntraSignerException, SignedFileOverWriteException {
		
		System.out.println("Firma - file : " + inputFileName);
		
		// 1. Verifica Esistenza file da firmare in cartella dafirmare
		File fileDaFirmare = new File(SignerConstants.DA_FIRMARE_INPUT_FOLDER+inputFileName);
		if(!fileDaFirmare.exists()) {
			throw new IntraSignerException("Il file selezionato non esiste!");
		}
		
		// 1.5 Verifica possibilità di sovrascrivere il file firmato
		String nomeFileFimato = inputFileName+SignerConstants.EXTENSION_FILE_FIRMATO;
		File fileFirmato = new File(SignerConstants.FIRMATI_OUTPUT_FOLDER+nomeFileFimato);
		// With overwrite true, signing goes ahead onto the existing output path.
		if(fileFirmato.exists() && !overwrite) {
			throw new SignedFileOverWriteException("File firmato generato in precedenza!");
		}
		
		// 2. Verifica presenza password
		if (password == null || password.trim().length() == 0) {
			// A password that is empty or only whitespace is rejected before the signing
			// environment is loaded.
			throw new IntraSignerException("Password non specificata o errata!");
		}
		
		// 3. Verifica configurazione ed esistenza del repository signature
		String currentRepositoryPath = getCurrentRepositoryPath();
		if(currentRepositoryPath==null || currentRepositoryPath.trim().length() == 0) {
			throw new IntraSignerException("Repository Certificato non configurato!");
		} else {
			File repositoryCertFile = new File(currentRepositoryPath);
			if(!repositoryCertFile.exists()) {
				throw new IntraSignerException("Repository Certificato errato o inesistente!");
			}
		}
		
		// 4. Inizializza la libreria Evvalio per la firma
		
		// inizializzo l'ambiente di firma
		new initEnv();
		
		try {
			// Receives the same properties file in which configureRepository stores SIGNKEY, and
			// runs before loadSignEnv, which is given the password.
			initEnv.loadEnv(SignerConstants.REPOSITORY_CONF_PROP_FILE);
		} catch(Exception e) {
			e.printStackTrace();
			throw new IntraSignerException("Errore nell'inizializzazione dell'ambiente di Firma!");
		}

		try {
			initEnv.loadSignEnv(password);
		} catch(Exception e) {
			e.printStackTrace();
			throw new IntraSignerException("Impossibile aprire il repository dell'utente. Verificare che il percorso indicato e la Password specificata siano corretti");
		}
		
		System.out.println("fileDaFirmare: " + fileDaFirmare.getAbsolutePath());

		boolean encapsulated = true;
		Vault[] v = null;
		X509Certificate[] signer_cert = new X509Certificate[1];

		new signer();
		try {
			// Signs from the input's absolute path to the output's absolute path. Any library
			// exception becomes an IntraSignerException that mentions the keystore path and the
			// password.
			signer.streamSign(fileDaFirmare.getAbsolutePath(), fileFirmato.getAbsolutePath(), v,
					signer_cert, null, encapsulated);
		} catch(Exception e) {
			e.printStackTrace();
			throw new IntraSignerException("Errore nella firma del file. Verificare che il percorso indicato per il repository dell'utente e la Password specificata siano corretti");
		}
		
		System.out.println("FILE FRIMATO="+fileFirmato);
		
		return fileFirmato.getAbsolutePath();
	}
	
	/**
	 * Loads LAST_SELECTED_DIRECTORY_PATH lazily, in the same way as the repository path. It
	 * returns null when the key is absent.
	 */
	public String getLastSelectedDirectoryPath() throws IntraSignerException {
		if(LAST_SELECTED_DIRECTORY_PATH==null) {
			try {
				LAST_SELECTED_DIRECTORY_PATH = PropertiesUtility.readProperty(SignerConstants.REPOSITORY_CONF_PROP_FILE, SignerConstants.LAST_SELECTED_DIRECTORY_PATH_KEY);
			} catch(FileNotFoundException fnfe) {
				fnfe.printStackTrace();
				throw new IntraSignerException("File di properties cryptotool non trovato");
			} catch (IOException ioe) {
				ioe.printStackTrace();
				throw new IntraSignerException("Errore nella lettura del percorso del repository dei certificati");
			}
		}
		return LAST_SELECTED_DIRECTORY_PATH;
	}
	
	/**
	 * A null argument is ignored. The key must already exist in the file, since writeProperty
	 * never adds lines. The cached value is refreshed after the write.
	 */
	public void updateLastSelectedDirectoryPath(String ultimaCartellaSelezionata) throws IntraSignerException {
		if(ultimaCartellaSelezionata!=null) {
			ultimaCartellaSelezionata = ultimaCartellaSelezionata.replace("\\", "/");
			try {
				PropertiesUtility.writeProperty(SignerConstants.REPOSITORY_CONF_PROP_FILE, SignerConstants.LAST_SELECTED_DIRECTORY_PATH_KEY, ultimaCartellaSelezionata);
				LAST_SELECTED_DIRECTORY_PATH = ultimaCartellaSelezionata;
			} catch(FileNotFoundException fnfe) {
				fnfe.printStackTrace();
				throw new IntraSignerException("File di properties cryptotool non trovato");
			} catch (IOException ioe) {
				ioe.printStackTrace();
				throw new IntraSignerException("Errore nella lettura del file di configurazione del repository");
			}
		}
	}

}
