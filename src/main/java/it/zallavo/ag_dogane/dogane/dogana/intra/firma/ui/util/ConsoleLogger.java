/*
 * Singleton logger that timestamps each message, keeps it in an in-memory queue for later
 * appending to Logs/FirmaDigitale.log under the working directory, and echoes it to an optional
 * Swing text area. Calling setConsole loads the existing log file into the text area; after that,
 * each new message is also appended there. Messages logged before setConsole are not echoed, and
 * reach the text area only if flush wrote them to the file before setConsole reads it. flush
 * appends the queued lines to the file and empties the queue.
 */
package it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.JTextArea;

public class ConsoleLogger {
	
	private static final String FILE_SEPARATOR = System.getProperty("file.separator");
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");
	private static final String PATH_APPLICATION = System.getProperty("user.dir") + FILE_SEPARATOR;
	/**
	 * The Logs folder is not created here, so if it is missing, opening the stream in flush
	 * throws, the exception is caught and printed, and the queue is still cleared, dropping those
	 * lines.
	 */
	private static final String LOG_FILE_PATH = PATH_APPLICATION + "Logs" + FILE_SEPARATOR + "FirmaDigitale.log";

	private List<String> logQueue = new ArrayList<String>(); 
	private JTextArea console;
	
	/**
	 * Created lazily on the first call to getInstance and shared by all callers after that.
	 */
	private static ConsoleLogger INSTANCE;
	
	private ConsoleLogger() {
		
	}
	
	public void setConsole(JTextArea console) {
		this.console = console;
		init();
	}
	
	public static ConsoleLogger getInstance() {
		
		if (INSTANCE == null) {
			INSTANCE = new ConsoleLogger();
		}
			
		return INSTANCE;
	}
	
	public void log(String logString) {
		
		if (logString == null)
			return;
		
		// Each entry takes the form "[dd/MM/yyyy HH:mm:ss.SSS] message".
		DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS", Locale.ITALY);
		StringBuffer dateString = new StringBuffer("[" + df.format(new Date()) + "] ");
		dateString.append(logString);

		this.logQueue.add(dateString.toString());

		if (this.console != null) {
			// new Date() is called again here, so the console timestamp can differ slightly from
			// the queued one. Only this copy adds the separator, because println adds one when the
			// queue is written in flush.
			StringBuffer logText = new StringBuffer("[" + df.format(new Date()) + "] ");
			logText.append(logString + LINE_SEPARATOR);
			console.append(logText.toString());

			this.gotoLastRowInConsole();
		}

	}
	
	public void flush() {
		
		if (this.logQueue == null || this.logQueue.size() <= 0) {
			return;
		}

		OutputStream outpuStream = null;
		PrintStream printStream = null;
		try {
			outpuStream = new FileOutputStream(LOG_FILE_PATH, true);
			printStream = new PrintStream(outpuStream);
			for (String line : logQueue) {
				printStream.println(line);
			}
			printStream.flush();
		} catch (IOException ioExc) {
			ioExc.printStackTrace();
		} finally {
			try {
				// Cleared in finally, so queued lines are discarded even when opening or writing
				// the file failed.
				logQueue.clear();
				if (outpuStream != null) {
					outpuStream.close();
					outpuStream = null;
				}
				if (printStream != null) {
					printStream.close();
					printStream = null;
				}
			} catch (IOException ioExc) {
				ioExc.printStackTrace();
			}
		}

	}

	private void init() {

		BufferedReader reader = null;
		try {
			File f = new File(LOG_FILE_PATH);
			if (!f.exists()) {
				return;
			}
			// The file is read line by line with the platform default charset, and each line is
			// echoed with the platform line separator.
			reader = new BufferedReader(new FileReader(f));
			String line = null;
			while ((line = reader.readLine()) != null) {
				if (line != null) {
					console.append(line + LINE_SEPARATOR);
					this.gotoLastRowInConsole();
				}
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ioExc) {
					ioExc.printStackTrace();
				}
			}
		}

	}
		
	private void gotoLastRowInConsole() {
		if (console != null) {
			// Moving the caret to the end of the document scrolls the text area to its last row.
			console.setCaretPosition(this.console.getDocument().getLength());
		}
	}
		
}
