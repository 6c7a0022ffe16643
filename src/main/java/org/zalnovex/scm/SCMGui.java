package org.zalnovex.scm;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Collections;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.ListSelectionModel;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * The GUI portion of the SSCM. This class handles displaying and manipulating the data from the SCM object.
 * See {@link SCM} for more details.
 */
public class SCMGui implements ActionListener, ListSelectionListener, KeyListener, MouseListener, WindowListener {
	
	//-- Instance of this class for use in other packages. --//
	private static SCMGui instance;
	
	//-- Characters that are not allowed in text input --//
	public final static char[] INVALID_INPUT = {'/', 	//File Separator (forward)
												'\\', 	//File Separator (back)
												'|', 	//Pipe
												'*', 	//Wildcard
												'?', 	//Wildcard
												':', 	//Colon
												'\"', 	//Quotation
												'<',	//Less than (smaller than operator)
												'>'};	//Greater than (larger than operator)
	
	//-- The Logger for this class. --//
	private static final Logger log = Logger.getLogger(SCM.Strings.LOGGER_GUI.toString());
	
	//-- Objects that control the list data for the two lists --//
	private DefaultListModel<String> lmNames;
	private DefaultListModel<String> lmPrograms;
	
	//-- Buttons --//
	private JButton btnCharacter; 		// Button for "Add Character"
	private JButton btnLaunch; 			// Button for launch
	private JButton btnAddOkay;			// Button for the Okay button on character add window.
	private JButton btnAddCancel;		// Button for the Cancel button on the character add window.
	private JButton btnUp;				// Button for the launch list window change program priority up.
	private JButton btnDown;			// Button for the launch list window change program priority down.
	private JButton btnProgramAdd;		// Button for the launch list window add a program to the list.
	
	//-- CheckBoxes --/
	private JCheckBoxMenuItem miAutoLaunch; 	// CheckBox for the "Auto Launch" menu option.
	
	//-- Frames --//
	private JFrame addCharacter;		// Frame for adding a character.
	private JFileChooser fChooser;		// A Simple File Choose Dialogue, used as necessary by other frames.
	private JFrame main; 				// The Main JFrame of the program.
	private JFrame launchList; 			// The Frame that contains the list of launch programs.
	
	//-- Labels --//
	private JLabel lblCurrent; 	// Label displaying what character is current.
	private JLabel lblDependency;	// Label describing the Dependency Field.
	private JLabel lblID;			// Label describing the Program ID Field.
	
	//-- JLists --//
	private JList<String> lNames; 		// JList of characters.
	private JList<String> lPrograms;	// JList for Additional Programs list.
	
	//-- Menu Items --//
	private JMenuBar menuBar; 	// Menu bar that keeps the menu's together.
	// Menu's //
	private JMenu mOptions; 	// Options menu item.
	private JMenu mAbout; 		// About menu item.
	private JMenu mLaunchProgram; // Menu for launch program.
	// Menu Items //
	private JMenuItem miLaunchProgram; 		// Menu item that shows and changes the current launch program.
	private JMenuItem miDelete;				// Menu button for the delete option.
	private JMenuItem miDependAdd;			// Menu item for opening a dialogue to add a dependency.
	private JMenuItem miDependRemove;		// Menu item for opening a dialogue to remove a dependency.
	private JMenuItem miLaunchMore;			// Adds a button to launch more programs
	// Menu Items End //
	// Menu's End //
	
	// Pop-up Menus //
	private JPopupMenu popUpMenu; 	// Pop-up menu for right click menus. Populated as needed.
	// Pop-up Menu's End //
	
	//-- Text Fields --//
	private JTextField tfName; 			// JText Field for the name of the character.
	private JTextField tfArgs;			// JText Field for Program arguments.
	private JTextField tfID;				// JText Field for a Program Id.
	private JTextField tfDependancy;		// JText Field for a program Dependency ID.
	
	//-- Tool Tip Related --//
	private Popup popUp; 					// A popup that displays the tool-tip for bad input.
	private PopupFactory popupFactory;		// A factory that creates the pop-up.
	private JToolTip toolTip; 				// The actual tool tip. A variant of the JLabel.
	
	
	// API calls //
	private SCM api; 	// The API for accessing outside resources.
	
	// Some Basic Variables //
	private String sSelectedValue; 	// The selected program kept while the programs list is rebuilt.
	private boolean bPopUpVisible; 	// Whether the popup is currently visible.
	
	/**
	 * Creates a new instance of the GUI for the SSCM. The first instance created is stored
	 * and can later be retrieved through {@link #getInstance()}.
	 */
	public SCMGui()
	{
		// Set instance if necessary.
		if (instance == null) instance = this;
		
		sSelectedValue = null;
		// The API has to exist before init, because init reads the window positions, the launch
		// program and the Steam directory from it.
		api = new SCM();
		init();
		populateList();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		
		// btnCharacter JButton event //
		if (btnCharacter.equals(e.getSource())) {
			// A second click on an open window brings it to the front instead of opening another
			// one.
			if (addCharacter.isVisible()) addCharacter.toFront();
			addCharacter.setVisible(true);
			return;
		}
		
		// btnAddOkay JButton event //
		if (btnAddOkay.equals(e.getSource())) {
			// Ensure name field is not blank!
			if (tfName.getText().length() > 0) {
				addCharacter.setVisible(false);
				// The add window is hidden before the API call. The error dialog is then parented
				// to the main window.
				if (!api.addCharacter(tfName.getText())) {
					JOptionPane.showMessageDialog(
						main,
						"There was an error in creating the character! \n" +
						"Please see the log in the saves folder for more details.",
						"Error Creating Character",
						JOptionPane.ERROR_MESSAGE
					);
				}
				else {
					// Add the entry to the list and set it to the current selection.
					lmNames.addElement(tfName.getText());
					// The new name is added to the end of the list. indexOf returns the first
					// equal entry, so a duplicate name would select the earlier row.
					lNames.setSelectedIndex(lmNames.indexOf(tfName.getText()));
				}
				// The field is cleared whether or not the add succeeded. A blank name returns
				// early and keeps the add window open.
				tfName.setText("");
				return;
			}
			else {
				JOptionPane.showMessageDialog(
					addCharacter, 
					"Name can not be blank!", 
					"Input Error", 
					JOptionPane.ERROR_MESSAGE
				);
				return;
			}
			
		}
		
		// btnAddCancel Event //
		if (btnAddCancel.equals(e.getSource())) {
			// Cancelling discards the typed name so the next open starts empty.
			tfName.setText("");
			addCharacter.setVisible(false);
			return;
		}
		
		// btnLaunch JButton event //
		if (btnLaunch.equals(e.getSource())) {
			int iSelected = lNames.getSelectedIndex();
			if (iSelected > -1) {
				// iSelected is greater than -1 here, so a character is selected.
				String sSelected = lmNames.getElementAt(iSelected);
				api.writeSavePath(sSelected);
				api.launch();
				// A successful launch shuts down the GUI and saves the settings. The process
				// itself is not ended here.
				shutdown();
			} 
			else {
				JOptionPane.showMessageDialog(
					main, 
					"Please select a character before launching.", 
					"Unable to Launch", 
					JOptionPane.ERROR_MESSAGE
				);
			}
		}
		
		// btnUp JButton Event //
		if (btnUp.equals(e.getSource())) {
			// Empty and single-entry lists have nothing to reorder.
			if (lmPrograms.isEmpty()) return;
			if (lmPrograms.size() <= 1) return;
			// Moves the selected row one place up. Row 0 gives -1 here, and no selection gives -2,
			// so in both cases nothing moves.
			if (lPrograms.getSelectedIndex() - 1 > -1) {
				storeSelected();
				// Swaps the underlying program list first, then rebuilds the model from it, so the
				// list's order always follows the API's order. The selection is stored beforehand
				// because clearing the model drops it.
				Collections.swap(api.getAdditionalPrograms(), lPrograms.getSelectedIndex(), lPrograms.getSelectedIndex() - 1);
				lmPrograms.clear();
				for(SCMProgram p:api.getAdditionalPrograms()) {
					lmPrograms.addElement(p.getProgram().getName());
				}
				// The selection is restored by name, not by index. If two programs share a name,
				// the first match is selected.
				reSelect();
			}
		}
		
		// btnDown JButton Event //
		if (btnDown.equals(e.getSource())) {
			if (lmPrograms.isEmpty()) return;
			if (lmPrograms.size() <= 1) return;
			// Moves the selected row one place down. The last row gives an index equal to the
			// size, so it stays where it is.
			if (lPrograms.getSelectedIndex() + 1 < lmPrograms.getSize()) {
				storeSelected();
				Collections.swap(api.getAdditionalPrograms(), lPrograms.getSelectedIndex(), lPrograms.getSelectedIndex() + 1);
				lmPrograms.clear();
				for(SCMProgram p:api.getAdditionalPrograms()) {
					lmPrograms.addElement(p.getProgram().getName());
				}
				reSelect();
			}
		}
		
		// btnProgramAdd JButton Event //
		if (btnProgramAdd.equals(e.getSource())) {
			int iAnswer;
			iAnswer = fChooser.showDialog(launchList, "Add Program");
			if (iAnswer == JFileChooser.APPROVE_OPTION) {
				SCMProgram program = new SCMProgram();
				program.setProgram(fChooser.getSelectedFile());
				api.getAdditionalPrograms().add(program);
				lmPrograms.addElement(program.getProgram().getName());
			}
			return;
		}
		
		// miDependAdd JMenuItem Event //
		if (miDependAdd.equals(e.getSource())) {
			int iSelected = lPrograms.getSelectedIndex();
			if (iSelected == -1) return;
			int iAnswer;
			iAnswer = fChooser.showDialog(launchList, "Set Dependancy");
			if (iAnswer == JFileChooser.APPROVE_OPTION) {
				SCMProgram program = api.getAdditionalPrograms().get(iSelected);
				program.setDependency(fChooser.getSelectedFile());
				tfDependancy.setText(program.getDependency().getAbsolutePath());
			}
			return;
		}
		
		// miDependRemove JMenuItem Event //
		if (miDependRemove.equals(e.getSource())) {
			int iSelected = lPrograms.getSelectedIndex();
			if (iSelected == -1) return;
			api.getAdditionalPrograms().get(iSelected).removeDependency();
			tfDependancy.setText("None");
			return;
		}
		
		// miDelete JMenuItem Event //
		if (miDelete.equals(e.getSource())) {
			log.debug("Delete Action Called.");
			// The action command holds the name of the list the pop-up was opened on, set in
			// parseMouseEvent. This tells the handler which list the delete applies to.
			if (lNames.getName().equals(e.getActionCommand())) {
				log.debug("Action called on Names List.");
				int iDelete = lNames.getSelectedIndex();
				log.debug("iDelete = " + iDelete);
				if (iDelete == -1) {
					log.debug("Nothing selected to delete! Returning.");
					return;
				}
				int iOption = JOptionPane.showConfirmDialog(main, 
					"Are you sure you want to delete the selected character?\n" +
					"Deletion is a permanent action and can not be reversed.", 
					"Delete?", 
					JOptionPane.YES_NO_OPTION, 
					JOptionPane.WARNING_MESSAGE
				);
				if (iOption == JOptionPane.YES_OPTION) {
					log.debug("Yes Selected on Character Delete Confirmation.");
					// The row is removed from the list only if the API reports that the delete
					// succeeded, so the list never loses an entry that still exists.
					if (api.deleteCharacter(lmNames.getElementAt(iDelete))) {
						log.debug("Was successfull at deleting character. Removing Character from list.");
						// The selection is cleared before the row is removed. The label then reads
						// "Current: None" instead of pointing at whichever row shifts into that
						// index.
						lNames.setSelectedIndex(-1);
						lmNames.removeElementAt(iDelete);
					}
				}
			}
			if (lPrograms.getName().equals(e.getActionCommand())) {
				log.debug("Action called on Programs List.");
			}
			return;
		}
		
		// miAutoLaunch JCheckBoxMenu event //
		if (miAutoLaunch.equals(e.getSource())) {
			if (miAutoLaunch.isSelected()) {
				log.info("Auto Launch has been enabled.");
			}
			else {
				log.info("Auto Launch has been Disabled.");
			}
		}
		
		// miLaunchProgram JMenuItem Event //
		if (miLaunchProgram.equals(e.getSource())) {
			int iAnswer;
			// The chooser opens on the current launch program. The menu text changes only if a
			// file is approved.
			fChooser.setSelectedFile(api.getLaunchProgram());
			iAnswer = fChooser.showDialog(main, "Set Program");
			if (iAnswer == JFileChooser.APPROVE_OPTION) {
				api.setLaunchProgram(fChooser.getSelectedFile());
				miLaunchProgram.setText(fChooser.getSelectedFile().getName());
			}
		}
		
		// miLaunchMore //
		if (miLaunchMore.equals(e.getSource())) {
			if (launchList.isVisible()) {
				launchList.toFront();
				return;
			}
			launchList.setVisible(true);
		}
		
	}
	
	/**
	 * Disposes of the GUI items, but does not actually shut down the program.
	 */
	public void dispose() {
		// Only the frames are released here. Settings are saved by shutdown.
		main.dispose();
		addCharacter.dispose();
		launchList.dispose();
	}
	
	/**
	 * Returns the first instance of SCMGui that was created.
	 * 
	 * @return The stored instance of SCMGui, or null if none has been created yet. 
	 */
	public static SCMGui getInstance() {
		return instance;
	}
	
	/**
	 * Hides the popup/tool tip if it is currently visible.
	 */
	public void hideToolTip() {
		if (bPopUpVisible) {
			// Hides the tip only if one is showing, so a valid key with no tip does nothing.
			popUp.hide();
			bPopUpVisible = false;
		}
	}
	
	/**
	 * Discovers if the main window of the SSCM is displayable.
	 * 
	 * @return true if the main window is displayable, false if it is not (for example after disposal).
	 */
	public boolean isDisplayable() {
		return main.isDisplayable();
	}

	@Override
	public void keyPressed(KeyEvent e) {
		
	}

	@Override
	public void keyReleased(KeyEvent e) {
		
	}

	@Override
	public void keyTyped(KeyEvent e) {
		char cInput = e.getKeyChar();
		log.log(Level.TRACE, "Key Pressed: " + cInput);
		boolean bValid = true;
		// Every typed character is checked against INVALID_INPUT. A single match is enough to
		// reject it.
		for(char c:INVALID_INPUT) {
			if (cInput == c) {
				bValid = false;
				break;
			}
		}
		if (!bValid) {
			// Consume the invalid character, and create a pop-up(if necessary),
			// to remind user what characters are invalid.
			showTooltip((JTextField) e.getSource(), cInput);
			e.consume();
		}
		else {
			// If we have a valid char, we need to try and hide the popup/tool tip if it is visible.
			hideToolTip();
		}
		
		// Specific JField checks //
		if (tfName.equals(e.getComponent())) {
			log.log(Level.TRACE, "Name Text Field key typed.");
			// keyTyped reports Enter as the char '\n', which has the same value (10) as VK_ENTER.
			// Enter in the name field therefore acts as the Okay button.
			if (cInput == KeyEvent.VK_ENTER) {
				log.debug("Enter Key was pressed in Names TextField.");
				btnAddOkay.doClick();
			}
		}
		if (tfArgs.equals(e.getComponent())) {
			log.log(Level.TRACE, "Arguments Text Field key typed.");
			// Enter adds the typed text as one argument of the selected program.
			if (cInput == KeyEvent.VK_ENTER && lPrograms.getSelectedIndex() > -1 && !tfArgs.getText().isEmpty()) {
				log.debug("Enter Key was pressed in Arguments TextField.");
				api.getAdditionalPrograms().get(lPrograms.getSelectedIndex()).addExecutableArg(tfArgs.getText());
				tfArgs.setText("");
			}
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {}

	@Override
	public void mouseEntered(MouseEvent e) {}

	@Override
	public void mouseExited(MouseEvent e) {}

	/**
	 * The pop-up trigger can come on press or on release depending on the platform, so both events
	 * are checked.
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		parseMouseEvent(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		parseMouseEvent(e);
	}
	
	/**
	 * Sets the visibility of the GUI.
	 * 
	 * @param visible If true, sets the visible state of the GUI to visible. If false, visible state is false.
	 */
	public void setVisible(boolean visible) {
		main.setVisible(visible);
	}
	
	/**
	 * Shows a tool-tip on a text field that describes an invalid character.
	 * If a pop-up already exists, the pop-up is hidden, and a new one is created.
	 * 
	 * @param field - The JTextField that was found to have the bad character.
	 * 
	 * @param invalid - The char from the field that was invalid.
	 */
	public void showTooltip(JTextField field, char invalid) {
		StringBuilder sb = new StringBuilder();
		sb.append(invalid).append(" is an invalid character. The following characters cannot be used: ");
		for(char c:INVALID_INPUT) {
			sb.append(c).append(" ");
		}
		// Each character is appended with a trailing space. Cutting off the last character drops
		// only the final space, so the nine characters end as "... < >".
		toolTip.setTipText(sb.substring(0, sb.length() - 1));
		
		// If popup is visible, hide it.
		if (bPopUpVisible) {
			popUp.hide();
			bPopUpVisible = false;
		}
		
		// Now we try and show the tool tip again.
		popUp = popupFactory.getPopup(
			field, 
			toolTip, 
			field.getLocationOnScreen().x - 10, 
			field.getLocationOnScreen().y - 25);
		popUp.show();
		// This flag tracks whether a pop-up is showing. hideToolTip relies on it so that hide is
		// called only once per pop-up.
		bPopUpVisible = true;
	}
	
	/**
	 * Performs and necessary cleanup/save tasks associated with closing the saver program.
	 * This method does NOT close the program, but only performs all necessary resource releases
	 * and saving.
	 */
	public void shutdown() {
		log.debug("Shutdown requested.");
		// First we need to save the name of the character that was selected when we exited.
		String sSelected = "";
		// An empty list writes an empty save path. If nothing is selected, the first character is
		// selected and saved.
		if (!lmNames.isEmpty()) {
			int iIndex = lNames.getSelectedIndex();
			if (iIndex > -1) {
				sSelected = lmNames.getElementAt(iIndex);
			}
			else {
				// The window is closing, so this selection must not start an auto launch.
				lNames.removeListSelectionListener(this);
				lNames.setSelectedIndex(0);
				sSelected = lmNames.getElementAt(0);
			}
		}
		
		// The save path must be written before the settings are saved and the windows disposed.
		api.writeSavePath(sSelected); // Write the save path of the selected character.
		// Now we store the locations of the windows:
		api.setWindowPosition("main", main.getLocation());
		api.setWindowPosition("add", addCharacter.getLocation());
		api.setWindowPosition("launch", launchList.getLocation());
		api.saveSettings();
		dispose();
		// These end markers are logged before LogManager.shutdown, after which the loggers no
		// longer write.
		Logger.getLogger(SCM.Strings.LOGGER_SAVES.toString()).info("====== End of Saves Log ======");
		Logger.getLogger(SCM.Strings.LOGGER_MAIN.toString()).info("====== End of Log ======");
		// Logging is shut down last, so any logging after this call is not written.
		LogManager.shutdown();
	}

	@Override
	public void valueChanged(ListSelectionEvent event) {
		
		//-- Character Names List Event --//
		
		if (lNames.equals(event.getSource())) {
			if (lNames.getSelectedIndex() > -1) {
				lblCurrent.setText("Current: " + lmNames.get(lNames.getSelectedIndex()));
				// With Auto Launch checked, any selection of a character launches at once. The
				// launch goes through the same button path, which includes shutdown.
				if (miAutoLaunch.isSelected()) btnLaunch.doClick();
			}
			else {
				lblCurrent.setText("Current: None");
			}
			return;
		}
		
		//-- Programs List Event --//
		
		if (lPrograms.equals(event.getSource())) {
			if (lPrograms.getSelectedIndex() > -1) {
				SCMProgram program = api.getAdditionalPrograms().get(lPrograms.getSelectedIndex());
				tfID.setText(program.getID());
				tfDependancy.setText(program.getDependency() != null ? program.getDependency().getAbsolutePath() : "None");
			}
			else {
				tfID.setText("None");
				tfDependancy.setText("None");
			}
			return;
		}
	}
	
	@Override
	public void windowActivated(WindowEvent e) {}

	@Override
	public void windowClosed(WindowEvent e) {}

	@Override
	public void windowClosing(WindowEvent e) {
		// Handle the click on the X button of the main screen.
		//Note, this will close the program entirely!
		if (e.getWindow().equals(main)) {
			log.debug("Window Close event on Main Window.");
			// Closing the main window runs the full save and shutdown path.
			shutdown();
		}
		
		// Handler for the add character panel.
		if (e.getWindow().equals(addCharacter)) {
			log.debug("Window Close event on Add Character.");
			// Closing the add window with its X button clicks Cancel, so the field is cleared the
			// same way.
			btnAddCancel.doClick();
		}
		
		// Handle the click on the X for the launchList.
		if (e.getWindow().equals(launchList)) {
			log.debug("Window Close event on Launch List.");
			// The launch list is only hidden, so its frame and state are kept for the next time it
			// is shown.
			launchList.setVisible(false);
		}
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
		if (launchList.equals(e.getWindow())) {
			
		}
	}

	@Override
	public void windowDeiconified(WindowEvent e) {}

	@Override
	public void windowIconified(WindowEvent e) {}

	@Override
	public void windowOpened(WindowEvent e) {}
	
	//=================//
	// Private Methods //
	//=================//
	
	/**
	 * Parses a mouse event for a button that might cause the pop-up menus to appear.
	 * @param e - MouseEvent event parameter.
	 */
	private void parseMouseEvent(MouseEvent e) {
		// Check for right click (or any popup trigger).
		if (e.isPopupTrigger()) {
			log.debug("Popup Trigger Discovered: Mouse Pressed");
			if (lNames.equals(e.getComponent())) {
				log.debug("Popup Triggered on Names List.");
				// The one pop-up menu is shared by both lists. Its items are swapped on every
				// trigger so each list shows only its own options.
				popUpMenu.add(miDelete);
				popUpMenu.remove(miDependAdd);
				popUpMenu.remove(miDependRemove);
				// Tags the delete item with this list's name so actionPerformed can match it
				// against lNames.getName().
				miDelete.setActionCommand(lNames.getName());
				doPop(e);
			}
			else if (lPrograms.equals(e.getComponent())) {
				log.debug("Popup triggered on Programs List.");
				popUpMenu.remove(miDelete);
				popUpMenu.add(miDependAdd);
				popUpMenu.add(miDependRemove);
				doPop(e);
			}
		}
		else if (mLaunchProgram.equals(e.getSource())) {
			int iAnswer;
			iAnswer = fChooser.showDialog(main, "Set Program");
			if (iAnswer == JFileChooser.APPROVE_OPTION) {
				api.setLaunchProgram(fChooser.getSelectedFile());
			}
		}
	}
	
	/**
	 * Does the pop up from a mouse event.
	 * @param e - The MouseEvent that is causing the pop-up.
	 */
	private void doPop(MouseEvent e){
		log.debug("Popup Menu Triggering...");
		popUpMenu.show(e.getComponent(), e.getX(), e.getY());
		log.debug("Popup Menu Triggered.");
		}
	
	/**
	 * Initializes the GUI, creating all the necessary components and parameters for GUI.
	 */
	private void init() {
		
		// These images are loaded from the classpath root, so the files must be packaged with the
		// program.
		ImageIcon icon = new ImageIcon(getClass().getResource("/SSCM_Icon_Large.png"));
		ImageIcon arrowUp = new ImageIcon(getClass().getResource("/arrow_full_up_32.png"));
		ImageIcon arrowDown = new ImageIcon(getClass().getResource("/arrow_full_down_32.png"));
		
		main = new JFrame();
		main.setTitle("Silicate Skyrim Character Manager");
		main.setIconImage(icon.getImage());
		main.addWindowListener(this);
		// All three frames stay above other windows.
		main.setAlwaysOnTop(true);
		
		// Set the main windows location //
		main.setLocation(api.getWindowPosition("main"));
		
		// Create and Add the Menu's to the Menu Bar //
		menuBar = new JMenuBar();
		mOptions = new JMenu();
		mOptions.setText("Options");
		mOptions.setToolTipText("Contains options related to the configuration of the program.");
		mAbout = new JMenu();
		mAbout.setText("About");
		mAbout.setToolTipText("Contains items related to information about the program.");
		
		miAutoLaunch = new JCheckBoxMenuItem();
		miAutoLaunch.setText("Auto Launch");
		miAutoLaunch.setToolTipText("If checked, program will launch skyrim automatically with the currently selected character.");
		miAutoLaunch.addActionListener(this);
		
		mLaunchProgram = new JMenu();
		mLaunchProgram.setText("Launch Program");
		mLaunchProgram.setToolTipText("Displays Menu for Setting the Launch Program.");
		
		miLaunchProgram = new JMenuItem();
		miLaunchProgram.setText(api.getLaunchProgram().getName());
		miLaunchProgram.setToolTipText("Click to change the selected Launch Program.");
		miLaunchProgram.addActionListener(this);
		
		miLaunchMore = new JMenuItem();
		miLaunchMore.setText("Launch More Programs");
		miLaunchMore.setToolTipText("Show the launch programs configuration dialogue.");
		miLaunchMore.addActionListener(this);
		
		mLaunchProgram.add(miLaunchProgram);
		
		// Order of adding the Menu items controls the order in which they appear!
		mOptions.add(miAutoLaunch);
		mOptions.add(mLaunchProgram);
		mOptions.add(miLaunchMore);
		menuBar.add(mOptions);
		menuBar.add(mAbout);
		main.setJMenuBar(menuBar);
		// Menu Bar End //
		
		// Main Body of GUI //
		lblCurrent = new JLabel("Current: None");
		
		// The list model for the names list.
		lmNames = new DefaultListModel<String>();
		
		lNames = new JList<String>(lmNames);
		lNames.setName("lNames");
		lNames.setMinimumSize(new Dimension(200,125));
		lNames.setBorder(new LineBorder(Color.BLACK));
		lNames.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lNames.setVisibleRowCount(5);
		lNames.setPrototypeCellValue("ALongUserName");
		lNames.addListSelectionListener(this);
		lNames.addMouseListener(this);
		
		JScrollPane spNames = new JScrollPane(lNames);
		spNames.setMinimumSize(new Dimension(200,125));
		spNames.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		spNames.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		
		btnCharacter = new JButton("New Character");
		btnCharacter.setToolTipText("Setups Skyrim to have a new folder slot for a character.");
		btnCharacter.addActionListener(this);
		
		btnLaunch = new JButton("Launch");
		btnLaunch.setToolTipText("Launches Skyrim with the current character and setup.");
		btnLaunch.addActionListener(this);
		
		main.setLayout(new MigLayout("fill"));
		main.add(lblCurrent, "cell 0 0, center");
		main.add(spNames, "cell 0 1, center");
		main.add(btnCharacter, "cell 0 2, center");
		// Both buttons share cell 0 2, so they are laid out side by side in one row.
		main.add(btnLaunch, "cell 0 2, center");
		
		main.pack();
		main.setResizable(false);
		
		// The Add Character Panel and its components //
		addCharacter = new JFrame();
		addCharacter.setTitle("Add New Character");
		addCharacter.setAlwaysOnTop(true);
		addCharacter.addWindowListener(this);
		
		tfName = new JTextField();
		tfName.setToolTipText("This is where you enter the name of your character. Cannot be blank.");
		tfName.setMinimumSize(new Dimension(175, 20));
		tfName.addKeyListener(this);
		
		btnAddCancel = new JButton();
		btnAddCancel.setText("Cancel");
		btnAddCancel.setToolTipText("Press this button to cancel making a character.");
		btnAddCancel.addActionListener(this);
		
		btnAddOkay = new JButton();
		btnAddOkay.setText("Okay");
		btnAddOkay.setToolTipText("Press this button when you have typed out your character name.");
		// Enter is also set as the mnemonic for the Okay button.
		btnAddOkay.setMnemonic(KeyEvent.VK_ENTER);
		btnAddOkay.addActionListener(this);
		
		addCharacter.setLayout(new MigLayout());
		addCharacter.add(tfName, "span, wrap");
		addCharacter.add(btnAddCancel);
		addCharacter.add(btnAddOkay, "wrap");
		
		addCharacter.pack();
		addCharacter.setResizable(false);
		addCharacter.setLocation(
			// We need to get the location of the add character window from the API.
			api.getWindowPosition("add")
		);
		
		// The Programs to Launch Window //
		launchList = new JFrame(); // Initiate the Program list window frame.
		launchList.setTitle("Launch Programs List");
		launchList.setIconImage(icon.getImage());
		launchList.setAlwaysOnTop(true);
		launchList.addWindowListener(this);
		
		btnUp = new JButton(); // Used to swap selected program up in order.
		btnUp.setIcon(arrowUp);
		btnUp.setToolTipText("Move the selected program up in launch order.");
		btnUp.addActionListener(this);
		
		btnDown = new JButton(); // Used to swap selected program down in order.
		btnDown.setIcon(arrowDown);
		btnDown.setToolTipText("Move the selected program down in launch order.");
		btnDown.addActionListener(this);
		
		btnProgramAdd = new JButton();
		btnProgramAdd.setText("Add Program");
		btnProgramAdd.setToolTipText("Adds a program to the list of programs to launch.");
		btnProgramAdd.addActionListener(this);
		
		// The list model for the programs list.
		lmPrograms = new DefaultListModel<String>();
		
		lPrograms = new JList<String>(lmPrograms);
		lPrograms.setName("lPrograms");
		lPrograms.setMinimumSize(new Dimension(200,100));
		lPrograms.setBorder(new LineBorder(Color.BLACK));
		lPrograms.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lPrograms.setVisibleRowCount(5);
		lPrograms.setPrototypeCellValue("AReallyLongExecutable.exe");
		lPrograms.addListSelectionListener(this);
		lPrograms.addMouseListener(this);
		
		JScrollPane spPrograms = new JScrollPane(lPrograms);
		spPrograms.setMinimumSize(new Dimension(200,100));
		spPrograms.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		spPrograms.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		
		// Now we need the details section of the advanced window
		lblID = new JLabel("Program ID:");
		lblDependency = new JLabel("Dependency:");
		JLabel lblArgs = new JLabel("Program Arguments:");
		Dimension dmFieldSize = new Dimension(400, 20);
		
		tfID = new JTextField();
		tfID.setMinimumSize(dmFieldSize);
		tfID.setText("None");
		// The ID and dependency fields are display-only. Only the arguments field takes input, so
		// only it gets the key filter.
		tfID.setEditable(false);
		
		tfDependancy = new JTextField();
		tfDependancy.setMinimumSize(dmFieldSize);
		tfDependancy.setText("None");
		tfDependancy.setEditable(false);
		
		tfArgs = new JTextField();
		tfArgs.setToolTipText("Arguments for a program can be added here.");
		tfArgs.setMinimumSize(dmFieldSize);
		tfArgs.addKeyListener(this);
		
		JPanel pnlList = new JPanel();
		pnlList.setLayout(new MigLayout("fill"));
		pnlList.add(btnUp, "center, wrap");
		pnlList.add(btnDown, "center");
		pnlList.add(btnProgramAdd, "dock south");
	
		pnlList.add(spPrograms, "dock west");
		
		JPanel pnlDetails = new JPanel();
		pnlDetails.setLayout(new MigLayout("fill"));
		pnlDetails.add(lblID, "cell 0 0");
		pnlDetails.add(tfID, "cell 1 0, align right");
		pnlDetails.add(lblDependency, "cell 0 1");
		pnlDetails.add(tfDependancy, "cell 1 1, align right");
		pnlDetails.add(lblArgs, "cell 0 2");
		pnlDetails.add(tfArgs, "cell 1 2, align right");
		
		launchList.setLayout(new MigLayout("fill"));
		launchList.add(pnlList);
		launchList.add(pnlDetails);
		
		launchList.pack();
		launchList.setResizable(false);
		launchList.setLocation(api.getWindowPosition("launch"));
		
		// Pop-Up Menu's //
		// Tool Tip Related
		toolTip = new JToolTip();
		popupFactory = new PopupFactory();
		// End Tool Tip Related
		
		// Right Click Menu's //
		miDelete = new JMenuItem();
		miDelete.setText("Delete");
		miDelete.setToolTipText("Deletes the currently selected character.");
		miDelete.addActionListener(this);
		miDependAdd = new JMenuItem();
		miDependAdd.setText("Add Dependancy");
		miDependAdd.setToolTipText("Add a dependancy to a launch program.");
		miDependAdd.addActionListener(this);
		miDependRemove = new JMenuItem();
		miDependRemove.setText("Remove Dependancy");
		miDependRemove.setToolTipText("Remove a dependancy from a launch program.");
		miDependRemove.addActionListener(this);
		
		// Create the global pop up.
		popUpMenu = new JPopupMenu();
		// Just add miDelete for now like this.
		popUpMenu.add(miDelete);
		
		// File Choosing Frame
		fChooser = new JFileChooser(api.getSteamDirectory());
		// Only files can be chosen, not directories.
		fChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// With the accept-all filter turned off, only .exe files are listed. Hidden files are
		// still shown.
		fChooser.setAcceptAllFileFilterUsed(false);
		fChooser.setFileHidingEnabled(false);
		fChooser.setFileFilter(new FileNameExtensionFilter("Executables", "exe"));
		// End Pop-up Menu's //
		
	}
	
	/**
	 * Populates the list component with characters from the predetermined save folder, as provided through
	 * calls to the SCM used by instantiating in the {@link #init()} method, and the programs list with the
	 * additional programs to launch.
	 */
	private void populateList() {
		String[] names = api.getCharacterNames();
		for (String s:names) {
			lmNames.addElement(s);
		}
		for(SCMProgram p:api.getAdditionalPrograms()) {
			lmPrograms.addElement(p.getProgram().getName());
		}
		// Now we set the currently selected item.
		String sCurrentChar = api.readSavePath();
		// An empty saved path leaves nothing selected. A name that is not in the list gives an
		// index of -1.
		if (!sCurrentChar.isEmpty()) {
			lNames.setSelectedIndex(lmNames.indexOf(sCurrentChar));
		}
	}
	
	/*
	 * Stores the currently selected value in a list, if there is one.
	 */
	private void storeSelected() {
		// Stores the selected value by its text so reSelect can find the row again after the model
		// is rebuilt.
		if (lPrograms.getSelectedIndex() > -1) {
			sSelectedValue = lPrograms.getSelectedValue();
		}
		else sSelectedValue = null;
	}
	
	/*
	 * Attempts to re-select the previously selected item if necessary.
	 */
	private void reSelect() {
		if (sSelectedValue != null) {
			// The true argument scrolls the list so the restored row is visible.
			lPrograms.setSelectedValue(sSelectedValue, true);
		}
	}
}
