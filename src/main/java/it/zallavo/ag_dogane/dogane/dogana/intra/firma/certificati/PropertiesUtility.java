/*
 * Reads one key from a properties file and rewrites one existing key=value line in place. Signer
 * uses it to load and store the keystore path and the last selected directory.
 */
package it.zallavo.ag_dogane.dogane.dogana.intra.firma.certificati;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Properties;

public class PropertiesUtility {

	public static String readProperty(String filePath, String key) throws FileNotFoundException, IOException {
		
		Properties props = new Properties();
		InputStream is = new FileInputStream(filePath);
		props.load(is);
		is.close();		
		
		return props.getProperty(key);
	}
	
	public static void writeProperty(String filePath, String key, String value) throws FileNotFoundException, IOException {
		RandomAccessFile raf = new RandomAccessFile(filePath, "rw");

		long position = 0;
		String line = null;
		raf.seek(0);
		while((line = raf.readLine()) != null) {
			// The appended space makes an empty entry such as "SIGNKEY=" split into two parts and
			// still match, while a value containing another "=" gives more than two parts and is
			// never matched.
			line = line.trim()+" ";
			String[] props = line.split("=");
			if(props!=null && props.length == 2 && props[0].trim().equalsIgnoreCase(key)) {
				byte[] remainingBytes = new byte[(int)(raf.length()-raf.getFilePointer())];
				raf.read(remainingBytes);
				// The file is cut at the start of the matched line and the saved tail is written
				// back after the new line, so no line is ever added when the key is absent.
				raf.getChannel().truncate(position);
				raf.seek(position);
				String newLine = key+"="+value+System.getProperty("line.separator");
				raf.write(newLine.getBytes());
				raf.write(remainingBytes);
				break;
			} else {
				position = raf.getFilePointer();				
			}
		}
		raf.close();
	}
}
