/*
 * Drives FirmaDigitale through AssertJ Swing on the scratch folders: start-up listing and log
 * replay, Importa, deletion from each list, repository configuration and the signing sequence.
 * Each test resets the folders, gets a robot over a new AWT hierarchy and cleans it up afterwards.
 * apri builds and shows the frame on the event dispatch thread only after a test has placed its
 * files. Dialogs are found by class and their fields by the names set in the dialogs; aspetta and
 * assertLogged wait for effects that the click events produce later.
 */
package it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui;

import static org.assertj.swing.core.matcher.JButtonMatcher.withText;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.zallavo.ag_dogane.dogane.dogana.intra.firma.certificati.Scratch;
import it.zallavo.ag_dogane.dogane.dogana.intra.firma.certificati.Signer;
import it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.dialog.DlgConferma;
import it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.dialog.DlgConfiguraRepository;
import it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.dialog.DlgFirmaPwd;
import it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.dialog.DlgVisualizzaFile;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;

import org.assertj.swing.core.BasicRobot;
import org.assertj.swing.core.GenericTypeMatcher;
import org.assertj.swing.core.Robot;
import org.assertj.swing.core.TypeMatcher;
import org.assertj.swing.edt.GuiActionRunner;
import org.assertj.swing.finder.WindowFinder;
import org.assertj.swing.fixture.DialogFixture;
import org.assertj.swing.fixture.FrameFixture;
import org.assertj.swing.fixture.JFileChooserFixture;
import org.assertj.swing.fixture.JListFixture;
import org.assertj.swing.timing.Condition;
import org.assertj.swing.timing.Pause;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives the window as main builds it; needs a display (xvfb-run).
 */
class FirmaDigitaleTest {

	private Robot robot;
	private FrameFixture window;
	private FirmaDigitale app;

	@BeforeEach
	void setUp() throws Exception {
		Scratch.prepara();
		// A new hierarchy keeps windows left by earlier tests out of the finder.
		robot = BasicRobot.robotWithNewAwtHierarchy();
	}

	@AfterEach
	void tearDown() {
		robot.cleanUp();
	}

	private void apri() {
		// The lists are filled when the frame is built, so files a test needs must exist before
		// this call.
		app = GuiActionRunner.execute(() -> new FirmaDigitale());
		GuiActionRunner.execute(() -> app.getParentFrame().setVisible(true));
		window = new FrameFixture(robot, (JFrame) app.getParentFrame());
	}

	/**
	 * Clicks reach the window through the display, so the test waits for the action's effect,
	 * then for the event queue to finish that action.
	 */
	private void aspetta(String cosa, BooleanSupplier fatto) {
		// Polls the condition for up to 10000 ms, then fails the test with the given description.
		Pause.pause(new Condition(cosa) {
			public boolean test() {
				return fatto.getAsBoolean();
			}
		}, 10000);
		// The effect can appear before its action's remaining events run, so the test also waits
		// for the queue to empty.
		robot.waitForIdle();
	}

	/**
	 * The line shows in Informazioni and is appended to Logs/FirmaDigitale.log.
	 */
	private void assertLogged(String line) throws Exception {
		// The text area is read on the event dispatch thread; findByType expects exactly one
		// JTextArea in the hierarchy.
		aspetta("Informazioni: " + line, () -> GuiActionRunner
				.execute(() -> robot.finder().findByType(JTextArea.class).getText()).contains(line));
		// The file is checked only after the line shows on screen.
		assertTrue(Files.readString(Path.of("Logs/FirmaDigitale.log")).contains(line));
	}

	private boolean listed(JList list, String name) {
		return Arrays.asList(new JListFixture(robot, list).contents()).contains(name);
	}

	@Test
	void startListsBothFoldersAndReplaysTheLog() throws Exception {
		Files.writeString(Path.of("dafirmare/ZZZZ1221.I06"), "dati");
		Files.writeString(Path.of("firmati/ZZZZ1220.I06.p7m"), "firmato");
		// A line already in the log must show in Informazioni at start.
		Files.writeString(Path.of("Logs/FirmaDigitale.log"), "[01/12/2026 10:00:00.000] sessione precedente\n");
		apri();
		window.requireTitle("Firma Digitale");
		assertTrue(listed(app.getListFileDaFirmare(), "ZZZZ1221.I06"));
		assertTrue(listed(app.getListFileFirmati(), "ZZZZ1220.I06.p7m"));
		// The folder path shows in a JTextPane whose text is the absolute path of dafirmare.
		window.textBox(new GenericTypeMatcher<JTextPane>(JTextPane.class) {
			protected boolean isMatching(JTextPane pane) {
				return pane.getText().equals(new File("dafirmare/").getAbsolutePath());
			}
		}).requireVisible();
		assertLogged("sessione precedente");
	}

	@Test
	void importaCopiesTheChosenFileAndReopensAtItsFolder() throws Exception {
		File in = new File("in").getAbsoluteFile();
		Files.writeString(in.toPath().resolve("ABCD0101.I07"), "dati");
		apri();

		window.button(withText("Importa")).click();
		JFileChooserFixture chooser = window.fileChooser();
		chooser.setCurrentDirectory(in);
		chooser.selectFile(new File(in, "ABCD0101.I07"));
		chooser.approve();

		aspetta("copia in dafirmare/", () -> new File("dafirmare/ABCD0101.I07").exists());
		assertEquals("dati", Files.readString(Path.of("dafirmare/ABCD0101.I07")));
		assertTrue(listed(app.getListFileDaFirmare(), "ABCD0101.I07"));
		assertLogged("File selezionato ABCD0101.I07");
		// The chosen file's folder is stored absolute, because in is absolute.
		assertEquals(in.getPath(), Scratch.leggi("LAST_SELECTED_DIRECTORY_PATH"));

		window.button(withText("Importa")).click();
		chooser = window.fileChooser();
		// The second Importa opens the chooser at the stored folder.
		assertEquals(in, chooser.target().getCurrentDirectory());
		chooser.cancel();
	}

	@Test
	void eliminaDeletesTheSelectedFileOfItsOwnListAfterConfirmation() throws Exception {
		Files.writeString(Path.of("dafirmare/ZZZZ1221.I06"), "dati");
		Files.writeString(Path.of("firmati/ZZZZ1221.I06.p7m"), "firmato");
		apri();
		elimina(app.getListFileDaFirmare(), "da firmare", new File("dafirmare/ZZZZ1221.I06"));
		elimina(app.getListFileFirmati(), "firmati", new File("firmati/ZZZZ1221.I06.p7m"));
	}

	private void elimina(JList list, String tooltip, File file) throws Exception {
		// Both delete buttons are told apart by their tooltip text.
		JButton delete = window.button(new GenericTypeMatcher<JButton>(JButton.class) {
			protected boolean isMatching(JButton button) {
				return button.getToolTipText() != null && button.getToolTipText().contains(tooltip);
			}
		}).target();
		new JListFixture(robot, list).selectItem(file.getName());
		robot.click(delete);
		// With No the file stays; the test waits until no option pane is left, so the next
		// optionPane() finds the new one.
		window.optionPane().noButton().click();
		aspetta("chiusura della conferma", () -> robot.finder().findAll(new TypeMatcher(JOptionPane.class, true)).isEmpty());
		assertTrue(file.exists());

		robot.click(delete);
		window.optionPane().yesButton().click();
		aspetta("eliminazione di " + file, () -> !file.exists());
		assertFalse(listed(list, file.getName()));
		// The log entry puts a newline between the message and the absolute path.
		assertLogged("E' stato eliminato il File:\n" + file.getAbsolutePath());
	}

	@Test
	void configuraRepositoryConvertsAKsAndRejectsAnEmptyPath() throws Exception {
		File ks = new File("cert/utente.ks").getAbsoluteFile();
		File p12 = new File("cert/utente.p12").getAbsoluteFile();
		apri();

		window.menuItemWithPath("Configura", "Repository").click();
		DialogFixture dlg = WindowFinder.findDialog(DlgConfiguraRepository.class).using(robot);
		dlg.textBox("txtFile").setText(ks.getPath());
		dlg.textBox("pwdField").setText("segreto");
		dlg.button(withText("OK")).click();
		// The message ends with the path of the converted .p12.
		window.optionPane().requireMessage(
				"Il certificato è stato convertito in formato p12 ed è disponibile nel seguente percorso: \n" + p12.getPath())
				.okButton().click();
		assertTrue(p12.exists());
		assertEquals(p12.getPath(), Scratch.leggi("SIGNKEY"));
		assertLogged("Configurazione completata con successo");

		window.menuItemWithPath("Configura", "Repository").click();
		dlg = WindowFinder.findDialog(DlgConfiguraRepository.class).using(robot);
		// On reopening, the field holds the new SIGNKEY; emptied, it gives the missing-path error,
		// not the no-repository one.
		dlg.textBox("txtFile").requireText(p12.getPath()).setText("");
		dlg.button(withText("OK")).click();
		window.optionPane().requireErrorMessage().requireMessage("Il Percorso indicato non esiste").okButton().click();
		assertLogged("ERRORE: Il Percorso indicato non esiste");
	}

	@Test
	void firmaSignsTheSelectedFileAndAsksBeforeOverwriting() throws Exception {
		// The repository is configured through Signer directly, before the window exists.
		Signer.getInstance().configureRepository(new File("cert/certificato.p12").getAbsoluteFile(), "12345", false);
		Files.writeString(Path.of("dafirmare/ZZZZ1221.I06"), "dati");
		File p7m = new File("firmati/ZZZZ1221.I06.p7m").getAbsoluteFile();
		apri();

		// Firma with nothing selected reports a missing file.
		window.button(withText("Firma")).click();
		window.optionPane().requireErrorMessage().requireMessage("Il file selezionato non esiste!").okButton().click();
		assertLogged("ERRORE: Il file selezionato non esiste!");

		new JListFixture(robot, app.getListFileDaFirmare()).selectItem("ZZZZ1221.I06");
		window.button(withText("Firma")).click();
		// Signing asks, in order, the password, whether to view the file (No) and the confirmation
		// (Si).
		DialogFixture pwd = WindowFinder.findDialog(DlgFirmaPwd.class).using(robot);
		pwd.textBox("pwdField").setText("12345");
		pwd.button(withText("OK")).click();
		scegli(DlgVisualizzaFile.class, "No");
		scegli(DlgConferma.class, "Si");

		aspetta("firma di " + p7m, p7m::exists);
		assertTrue(p7m.length() > 100);
		assertTrue(listed(app.getListFileFirmati(), "ZZZZ1221.I06.p7m"));
		assertLogged("Creazione del file firmato in :\n" + p7m.getPath());

		// The selection is still there, so Firma finds the existing .p7m and asks to overwrite; No
		// cancels and logs it.
		window.button(withText("Firma")).click();
		window.optionPane().requireMessage("Il file che verrà generato è già presente\nVuoi proceedere con la sovrascrittura ?")
				.noButton().click();
		assertLogged("Firma del documento annullata.");
	}

	/**
	 * Finds the open dialog of the given class and clicks the button with that text.
	 */
	private void scegli(Class<? extends JDialog> type, String button) {
		WindowFinder.findDialog(type).using(robot).button(withText(button)).click();
	}
}
