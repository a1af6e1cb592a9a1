/*
 * Builds the Swing window for signing files. The left half holds a "to sign" list and a "signed"
 * list, each backed by a DefaultListModel, with import, delete and sign buttons. The right half
 * holds a read-only text area registered as the ConsoleLogger console. The button handlers receive
 * this instance and reach the window's state only through its getters: parent frame, models, lists
 * and selected name. After the components are built, the constructor fills both lists through
 * SyncFileList.
 */
package it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui;

import it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.action.ConfigRepositoryMenuAction;
import it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.action.DeleteElementList;
import it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.action.FirmaAction;
import it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.action.ImportaFileAction;
import it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.action.UscitaAction;
import it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.util.ConsoleLogger;
import it.zallavo.ag_dogane.dogane.dogana.intra.firma.ui.util.SyncFileList;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class FirmaDigitale {

	private JFrame frmFirmaDigitale;
	/**
	 * Models are created at field initialisation so each JList on the following line wraps the
	 * same model that the getters hand to SyncFileList and the actions.
	 */
	private DefaultListModel modelFileDaFirmare = new DefaultListModel();
	private JList listFileDaFirmare = new JList(modelFileDaFirmare);
	private DefaultListModel modelFileFirmati = new DefaultListModel();
	private JList listFileFirmati = new JList(modelFileFirmati);
	/**
	 * Both directories are assigned in initialize and are displayed only as absolute paths in the
	 * left panel.
	 */
	private File dirDaFirmare;
	private File dirFirmati;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// The window is built and shown on the event dispatch thread; if construction throws, the
		// trace is printed and no window appears.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					FirmaDigitale window = new FirmaDigitale();
					window.frmFirmaDigitale.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the application.
	 */
	public FirmaDigitale() {
		// initialize runs first so the frame, the directories and the logger console exist before
		// the two lists are filled.
		initialize();
		SyncFileList.sync(this, FileDestDirType.FILE_DEST_DIR_DA_FIRMARE);
		SyncFileList.sync(this, FileDestDirType.FILE_DEST_DIR_FIRMATI);
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		
		// Relative paths resolve against the process working directory, so the displayed absolute
		// paths change with where the program is launched.
		dirDaFirmare = new File("dafirmare/");
		dirFirmati = new File("firmati/");
		
		frmFirmaDigitale = new JFrame();
		frmFirmaDigitale.setIconImage(Toolkit.getDefaultToolkit().getImage(
				FirmaDigitale.class.getResource("/icons/ico_deco.gif")));
		frmFirmaDigitale.setTitle("Firma Digitale");
		frmFirmaDigitale.setBounds(100, 100, 856, 648);
		// Closing the window terminates the whole JVM.
		frmFirmaDigitale.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		JMenuBar menuBar = new JMenuBar();
		frmFirmaDigitale.setJMenuBar(menuBar);

		JMenu mnFile = new JMenu("File");
		menuBar.add(mnFile);

		JMenuItem mntmUscita = new JMenuItem("Uscita");
		mntmUscita.addActionListener(new UscitaAction());
		mnFile.add(mntmUscita);

		JMenu mnConfigura = new JMenu("Configura");
		menuBar.add(mnConfigura);

		JMenuItem mntmRepository = new JMenuItem("Repository");
		mntmRepository.addActionListener(new ConfigRepositoryMenuAction(this));
		mnConfigura.add(mntmRepository);
		// Zero rows with two columns lets GridLayout add rows as needed, placing actionPanel on
		// the left and messagePanel on the right at equal widths.
		frmFirmaDigitale.getContentPane().setLayout(new GridLayout(0, 2, 0, 0));

		JPanel actionPanel = new JPanel();
		actionPanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED, null, null), "Selezione File",
				TitledBorder.LEADING, TitledBorder.TOP, null, null));
		frmFirmaDigitale.getContentPane().add(actionPanel);
		// With a null layout, each child is placed only by its setBounds pixel rectangle; a child
		// added without bounds would have zero size.
		actionPanel.setLayout(null);

		JButton btnImporta = new JButton("Importa");
		// The enum value tells the shared action class which list and directory to target, and the
		// delete buttons below are told apart the same way.
		btnImporta.addActionListener(new ImportaFileAction(this,
				FileDestDirType.FILE_DEST_DIR_DA_FIRMARE));
		btnImporta.setBounds(166, 23, 89, 23);
		actionPanel.add(btnImporta);

		JLabel lblListaFileDa = new JLabel("Lista file da firmare");
		lblListaFileDa.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblListaFileDa.setBounds(24, 57, 109, 14);
		actionPanel.add(lblListaFileDa);

		JScrollPane scrollPane_1 = new JScrollPane();
		scrollPane_1.setBounds(24, 74, 296, 151);
		actionPanel.add(scrollPane_1);

		// Single selection guarantees getFileDaFirmareSelezionato sees at most one selected index.
		listFileDaFirmare.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listFileDaFirmare.setBorder(new EtchedBorder(EtchedBorder.LOWERED,
				null, null));
		listFileDaFirmare.setBounds(21, 79, 293, 134);
		scrollPane_1.setViewportView(listFileDaFirmare);

		JButton btnDelFileDaFirmare = new JButton("");
		btnDelFileDaFirmare.addActionListener(new DeleteElementList(this,
				FileDestDirType.FILE_DEST_DIR_DA_FIRMARE));
		btnDelFileDaFirmare
				.setToolTipText("Elimina file selezionato dalla lista di quelli da firmare");
		btnDelFileDaFirmare
				.setIcon(new ImageIcon(
						FirmaDigitale.class
								.getResource("/icons/delete_16x16.gif")));
		btnDelFileDaFirmare.setBounds(322, 88, 60, 23);
		actionPanel.add(btnDelFileDaFirmare);

		JLabel lblListaFileFirmati = new JLabel("Lista file firmati");
		lblListaFileFirmati.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblListaFileFirmati.setBounds(24, 336, 109, 14);
		actionPanel.add(lblListaFileFirmati);

		JButton btnDelFileFirmato = new JButton("");
		btnDelFileFirmato.addActionListener(new DeleteElementList(this,
				FileDestDirType.FILE_DEST_DIR_FIRMATI));
		btnDelFileFirmato.setIcon(new ImageIcon(FirmaDigitale.class
				.getResource("/icons/delete_16x16.gif")));
		btnDelFileFirmato
				.setToolTipText("Elimina file selezionato dalla lista di quelli firmati\r\n");
		btnDelFileFirmato.setBounds(322, 363, 60, 23);
		actionPanel.add(btnDelFileFirmato);

		JButton btnFirma = new JButton("Firma");
		btnFirma.addActionListener(new FirmaAction(this));
		btnFirma.setBounds(166, 302, 89, 23);
		actionPanel.add(btnFirma);

		// A non-editable JTextPane on the control background acts as a label that can wrap a long
		// absolute path over its 55 pixel height.
		JTextPane lblDirFileDaFirmare = new JTextPane();
		lblDirFileDaFirmare.setBorder(null);
		lblDirFileDaFirmare.setBackground(SystemColor.control);
		lblDirFileDaFirmare.setEditable(false);
		lblDirFileDaFirmare.setBounds(21, 236, 389, 55);
		lblDirFileDaFirmare.setText(dirDaFirmare.getAbsolutePath());
		actionPanel.add(lblDirFileDaFirmare);
		
		JTextPane lblDirFileFirmati = new JTextPane();
		lblDirFileFirmati.setBorder(null);
		lblDirFileFirmati.setBackground(SystemColor.control);
		lblDirFileFirmati.setEditable(false);
		lblDirFileFirmati.setBounds(24, 508, 386, 55);
		lblDirFileFirmati.setText(dirFirmati.getAbsolutePath());
		actionPanel.add(lblDirFileFirmati);

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBounds(23, 354, 296, 151);
		actionPanel.add(scrollPane);
		// This list keeps JList's default selection mode, unlike the single-selection "to sign"
		// list.
		scrollPane.setViewportView(listFileFirmati);

		JScrollPane messagePanel = new JScrollPane();
		messagePanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED, null, null), "Informazioni",
				TitledBorder.LEADING, TitledBorder.TOP, null, null));
		frmFirmaDigitale.getContentPane().add(messagePanel);

		// Messages logged through ConsoleLogger appear in this read-only area once it is
		// registered as the console at the end of this method.
		JTextArea msgArea = new JTextArea();
		msgArea.setEditable(false);
		msgArea.setWrapStyleWord(true);
		msgArea.setBackground(SystemColor.info);
		messagePanel.setViewportView(msgArea);
		// setta la text area della console del logger
		ConsoleLogger.getInstance().setConsole(msgArea);
	}

	/**
	 * Returns the main JFrame, typed as Frame, so callers can use it as a parent window.
	 */
	public Frame getParentFrame() {
		return this.frmFirmaDigitale;
	}
	
	public DefaultListModel getFileFirmatiModel() {
		return modelFileFirmati;
	}

	public DefaultListModel getFileDaFirmareModel() {
		return modelFileDaFirmare;
	}
	
	/**
	 * Returns the element at the selected index, or null when nothing is selected. For example,
	 * with the model holding "A.I06" and "B.I06" and index 1 selected, it returns "B.I06". The
	 * cast assumes the model holds Strings.
	 */
	public String getFileDaFirmareSelezionato() {
		if(listFileDaFirmare.getSelectedIndex()!=-1)
			return (String) listFileDaFirmare.getModel().getElementAt(listFileDaFirmare.getSelectedIndex());
		else 
			return null;
			
	}

	/**
	 * The lists themselves are exposed, alongside their models, for callers that need selection
	 * state.
	 */
	public JList getListFileDaFirmare() {
		return listFileDaFirmare;
	}

	public JList getListFileFirmati() {
		return listFileFirmati;
	}
}
