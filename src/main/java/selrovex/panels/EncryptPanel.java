/*
 * Builds a Swing panel where the user chooses between creating a new encrypted folder and
 * encrypting an existing one, picks a key from a table, and starts the work through the encrypt
 * action. The constructor lays out the form and uses a CardLayout to switch between the two mode
 * panels as the radio buttons are clicked. Two startup arguments can preselect a mode and a
 * folder. Each encrypt click creates an EncryptTask: its constructor copies the form and locks the
 * controls on the event thread, doInBackground checks the input and calls CryptoLib, and succeeded
 * turns the TaskResult into a message box. Controls and exit permission are restored in both
 * succeeded and finished.
 */
package selrovex.panels;

import selrovex.SelrovexApp;
import selrovex.SystemEnv;
import selrovex.crypto.CryptoAlgo;
import selrovex.library.proprietary.CryptoLib;
import selrovex.library.wrapper.BlackBox;
import selrovex.messagebox.MessageBox;
import selrovex.panels.filechooser.EncryptPathFilter;
import selrovex.panels.table.AccessHierarchyRenderer;
import selrovex.panels.table.KeySetTableModel;
import selrovex.random.RandomString;
import selrovex.util.FileUtil;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.Task;

/**
 * Draws its own background as an ImagePanel; the banner and content panels are ImagePanel
 * instances too, each with its own image set by injectResources.
 */
public class EncryptPanel extends ImagePanel {
	/**
	 * Holds the simple class name of this panel.
	 */
	public final static String ID = EncryptPanel.class.getSimpleName();
	
	/**
	 * Outcome of one EncryptTask run. doInBackground returns one, either straight from its input
	 * checks or through compileResult, and succeeded picks the message text and icon type for
	 * each.
	 */
	public static enum TaskResult {
		ErrorAccessKeyInfo,
		ErrorAccessAlgoInfo,
		ErrorCreateDirectory,
		ErrorCreateStreamFile,
		ErrorFileSystem,
		ErrorAccessDenied,
		UndefinedError,
		NewFolderNameEmpty,
		NewFolderLocationEmpty,
		NewFolderNameLocationEmpty,
		NewFolderNameTooLong,
		NewIllegalPathSelected,
		ErrorParentEncrypted,
		NewFolderSuccess,
		ExistFolderLocationEmpty,
		InvalidPathSelected,
		ExistIllegalPathSelected,
		ErrorAlreadyEncrypted,
		ErrorEncryptExistFile,
		EncryptSuccess
	}
	
	/**
	 * Constructs and initializes an Encrypt Panel component.
	 * @param args	Startup parameters.
	 */
	public EncryptPanel(String[] args) {
		// initComponents must run first because it creates every field used below; injectResources
		// casts bannerPanel and contentPanel, which initComponents creates as ImagePanel.
		initComponents();
		injectResources();
		this.actionLabel.setFont(this.actionLabel.getFont().deriveFont(Font.BOLD));
		
		// Action Mode
		this.actionModePanel.setOpaque(false);
		// Replaces the GroupLayout that initComponents gave actionModePanel; each mode panel then
		// becomes a card named after its radio button's action command.
		final CardLayout actionModeCardLayout = new CardLayout();
		this.actionModePanel.setLayout(actionModeCardLayout);
		
		// One chooser serves both browse buttons, so it keeps the folder last browsed from either
		// of them; only directories can be chosen.
		final JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileChooser.setFileFilter(new EncryptPathFilter());
		
		// Do: Create New Panel
		this.doNewRadioButton.setOpaque(false);
		this.doNewPanel.setOpaque(false);
		this.newLocationTextField.setEditable(false);
		// Refuses with a beep the characters Windows forbids in file names, and any further typed
		// character once the field already holds 132 or more; at 131 one more is still accepted,
		// so typing stops at 132 characters.
		this.newFolderNameTextField.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent evt) {
				JTextField textField = (JTextField)evt.getSource();
				char ch = evt.getKeyChar();
				
				if(ch=='\\'||ch==':'||ch=='*'||ch=='?'||ch=='"'||ch=='<'||ch=='>'||ch=='|'||ch=='/') {
					Toolkit.getDefaultToolkit().beep();
					evt.consume();
				} else
					if(textField.getText().length()>131) {
						Toolkit.getDefaultToolkit().beep();
						evt.consume();
					}
			}
		});
		// A button with no action command set returns its text, so the card name is normally the
		// button label; two equal labels would map both cards to one name and leave one
		// unreachable.
		final String doNewActionCmd = this.doNewRadioButton.getActionCommand();
		this.actionModePanel.add(this.doNewPanel,doNewActionCmd);
		// Shows this mode's card and titles the mode panel with the button label; the event's
		// action command is the same name the card was added under, so show finds it.
		this.doNewRadioButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AbstractButton btn = (AbstractButton)e.getSource();
				Border border = BorderFactory.createTitledBorder(btn.getText());
				
				EncryptPanel.this.actionModePanel.setBorder(border);
				actionModeCardLayout.show(
					EncryptPanel.this.actionModePanel,
					e.getActionCommand());
			}
		});
		// Opens the chooser at the folder already in the field, if any, and writes the chosen
		// folder's absolute path back; cancelling leaves the field as it was. The field is
		// read-only, so this and the startup arguments are the only ways to fill it.
		this.newBrowseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String currentPath = EncryptPanel.this.newLocationTextField.getText();
				
				if(currentPath.length()>0)
					fileChooser.setCurrentDirectory(new File(currentPath));
				
				int retcode = fileChooser.showOpenDialog(EncryptPanel.this);
				if(retcode==JFileChooser.APPROVE_OPTION) {
					File directory = fileChooser.getSelectedFile();
					String newPath = directory.getAbsolutePath();
					
					EncryptPanel.this.newLocationTextField.setText(newPath);
				}
			}
		});
		
		// Do: Use Existing Panel
		this.doExistRadioButton.setOpaque(false);
		this.doExistPanel.setOpaque(false);
		// Read-only like the new-location field; only its browse button or the startup arguments
		// fill it.
		this.existLocationTextField.setEditable(false);
		final String doExistActionCmd = this.doExistRadioButton.getActionCommand();
		this.actionModePanel.add(this.doExistPanel,doExistActionCmd);
		this.doExistRadioButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AbstractButton btn = (AbstractButton)e.getSource();
				Border border = BorderFactory.createTitledBorder(btn.getText());
				
				EncryptPanel.this.actionModePanel.setBorder(border);
				actionModeCardLayout.show(
					EncryptPanel.this.actionModePanel,
					e.getActionCommand());
			}
		});
		// Same flow as the new-folder browse button, but it fills the field naming the folder to
		// encrypt.
		this.existBrowseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String currentPath = EncryptPanel.this.existLocationTextField.getText();
				
				if(currentPath.length()>0)
					fileChooser.setCurrentDirectory(new File(currentPath));
				
				int retcode = fileChooser.showOpenDialog(EncryptPanel.this);
				if(retcode==JFileChooser.APPROVE_OPTION) {
					File directory = fileChooser.getSelectedFile();
					String newPath = directory.getAbsolutePath();
					
					EncryptPanel.this.existLocationTextField.setText(newPath);
				}
			}
		});
		
		// Key Selection Panel
		this.keySelectionLabel.setFont(this.keySelectionLabel.getFont().deriveFont(Font.BOLD));
		// Clears opacity on the scroll pane and its direct children, such as the viewport, so the
		// content panel's background image shows through.
		setScrollPanelTransparent(this.tableScrollPane);
		this.keyListTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.keyListTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		
		// Replaces the placeholder model from initComponents; the sorter lets the view reorder
		// rows, which is why EncryptTask reads the table through view indices.
		KeySetTableModel tableModel = new KeySetTableModel();
		TableRowSorter<KeySetTableModel> sorter = new TableRowSorter<KeySetTableModel>(tableModel);
		
		this.keyListTable.setModel(tableModel);
		this.keyListTable.setRowSorter(sorter);
		
		TableColumnModel columnModel = this.keyListTable.getColumnModel();
		// Setting the model rebuilt the columns, so each one gets the identifier at the same
		// index, which lets getColumn find a column by KeySetTableModel.Field. The identifier
		// array must have at least as many entries as there are columns.
		Object[] identifiers = KeySetTableModel.getColumnIdentifiers();
		
		for(int i=0;i<columnModel.getColumnCount();i++) {
			TableColumn column = columnModel.getColumn(i);
			column.setIdentifier(identifiers[i]);
		}
		
		Object accessHierarchyId = KeySetTableModel.Field.Access;
		// getColumn throws IllegalArgumentException if no column carries this identifier.
		TableColumn tableColumn = this.keyListTable.getColumn(accessHierarchyId);
		tableColumn.setCellRenderer(new AccessHierarchyRenderer());
		
		// Preselects the first key so encrypt has one to use; with an empty table nothing is
		// selected and the task ends in UndefinedError.
		if(this.keyListTable.getRowCount()>0)
			this.keyListTable.setRowSelectionInterval(0,0);
		
		// A zero-length range still applies these attributes to the paragraph that holds offset 0.
		StyledDocument doc = this.infoTextPane.getStyledDocument();
		SimpleAttributeSet attrset = new SimpleAttributeSet();
		StyleConstants.setAlignment(attrset,StyleConstants.ALIGN_JUSTIFIED);
		StyleConstants.setForeground(attrset,Color.blue);
		StyleConstants.setLeftIndent(attrset,5.0f);
		StyleConstants.setRightIndent(attrset,5.0f);
		StyleConstants.setSpaceAbove(attrset,0.0f);
		StyleConstants.setSpaceBelow(attrset,0.0f);
		doc.setParagraphAttributes(
			0,
			0,
			attrset,
			false);
		
		// Description Panel
		Application app = SelrovexApp.getApplication();
		ApplicationContext context = app.getContext();
		// This is the application-level resource map, not the EncryptPanel map used in
		// initComponents; msg_022 and msg_023 are looked up in it.
		ResourceMap resourceMap = context.getResourceMap();
		
		// Each mode button gets a second listener, so one click both swaps the card and replaces
		// the description text.
		this.doNewRadioButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				EncryptPanel.this.infoTextPane.setText(resourceMap.getString("msg_022"));
			}
		});
		this.doExistRadioButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				EncryptPanel.this.infoTextPane.setText(resourceMap.getString("msg_023"));
			}
		});

		setScrollPanelTransparent(this.infoScrollPane);
		// The viewport was made transparent above, but the text pane shown inside it is a separate
		// component and needs its own setting.
		this.infoTextPane.setOpaque(false);
		this.infoTextPane.setEditable(false);
		
		// Exit Button
		this.exitButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// freezeControls disables this button while a task runs.
				SelrovexApp.getApplication().exit();
			}
		});

		//
		// Startup arguments: a folder path encoded as four hex digits per
		// character, and "1" to create a new folder there or "0" to encrypt
		// that existing folder. Only an existing directory is accepted.
		//
		if(args.length==2) {
			// The first argument is decoded only after both format checks below pass; otherwise
			// the arguments are ignored and the default mode stays.
			String encoded_path = args[0];
			String create_new = args[1];
			
			// A length that is a multiple of four keeps each substring in bounds. For example, a
			// 12-digit first argument gives a 3-character path. A group that is not valid
			// hexadecimal makes parseInt throw NumberFormatException.
			if(encoded_path.length()%4==0&&(create_new.equals("0")||create_new.equals("1"))) {
				StringBuffer sb = new StringBuffer();

				for(int i=0;i<encoded_path.length();i+=4) {
					String token = encoded_path.substring(i,i+4);
					sb.append((char)Integer.parseInt(token,16));
				}
				
				File path = new File(sb.toString());
				// An empty first argument gives an empty path, which is not a directory, so
				// nothing is preselected.
				if(path.isDirectory()) {
					ButtonModel model = null;
					boolean createNew = create_new.equals("1");
					
					if(createNew) {
						model = this.doNewRadioButton.getModel();
						this.newLocationTextField.setText(path.getAbsolutePath());
					} else {
						model = this.doExistRadioButton.getModel();
						this.existLocationTextField.setText(path.getAbsolutePath());
					}
					// Only selects the mode; the matching card and description appear when the
					// loop below clicks the button.
					this.actionButtonGroup.setSelected(model,true);
				}
			}
		}
		
		//
		// Click the selected radio button so its panel and description are shown.
		//
		Enumeration<AbstractButton> btns = this.actionButtonGroup.getElements();
		// doNewRadioButton starts selected, so getSelection is not null here. doClick runs the
		// action listeners, which set the border, the visible card and the description; without it
		// the panel would open with no title or description.
		while(btns.hasMoreElements()) {
			AbstractButton tmp = btns.nextElement();
			if(this.actionButtonGroup.getSelection().equals(tmp.getModel())) {
				tmp.doClick();
				break;
			}
		}
	}
	
	/**
	 * Injects corresponding resources into this panel.
	 */
	private void injectResources() {
		Application app = SelrovexApp.getApplication();
		ApplicationContext context = app.getContext();
		// Uses the EncryptPanel map, where Panel.banner and Panel.image name the banner and
		// content background images.
		ResourceMap resourceMap = context.getResourceMap(EncryptPanel.class);
		
		// Get and set banner image
		Image bannerImage = resourceMap.getImageIcon("Panel.banner").getImage();
		((ImagePanel)this.bannerPanel).setBackgroundImage(bannerImage);
		
		// Get and set background image
		Image bgimage = resourceMap.getImageIcon("Panel.image").getImage();
		((ImagePanel)this.contentPanel).setBackgroundImage(bgimage);
	}
	
	/**
	 * Make the child components of the scroll panel transparent.
	 * @param scrollPanel Parent panel which contains the component.
	 */
	private void setScrollPanelTransparent(JScrollPane scrollPanel) {
		// Only the scroll pane and its direct children change; the component shown inside the
		// viewport keeps its own opacity and must be set separately.
		scrollPanel.setOpaque(false);
		
		int size = scrollPanel.getComponentCount();
		for(int i=0;i<size;i++) {
			Component c = scrollPanel.getComponent(i);
			if(c instanceof JComponent) {
				JComponent jc = (JComponent) c;
				jc.setOpaque(false);
			}
		}
	}
	
	/**
	 * This method is called from within the constructor to initialize
	 * the form.
	 */
	@SuppressWarnings("unchecked")
     // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
     private void initComponents() {
          actionButtonGroup = new javax.swing.ButtonGroup();
          doNewPanel = new javax.swing.JPanel();
          newFolderNameLabel = new javax.swing.JLabel();
          newFolderNameTextField = new javax.swing.JTextField();
          newLocationLabel = new javax.swing.JLabel();
          newLocationTextField = new javax.swing.JTextField();
          newBrowseButton = new javax.swing.JButton();
          doExistPanel = new javax.swing.JPanel();
          existLocationLabel = new javax.swing.JLabel();
          existLocationTextField = new javax.swing.JTextField();
          existBrowseButton = new javax.swing.JButton();
          bannerPanel = new ImagePanel();
          contentPanel = new ImagePanel();
          actionLabel = new javax.swing.JLabel();
          doNewRadioButton = new javax.swing.JRadioButton();
          doExistRadioButton = new javax.swing.JRadioButton();
          actionModePanel = new javax.swing.JPanel();
          keySelectionLabel = new javax.swing.JLabel();
          tableScrollPane = new javax.swing.JScrollPane();
          keyListTable = new javax.swing.JTable();
          separator = new javax.swing.JSeparator();
          infoScrollPane = new javax.swing.JScrollPane();
          infoTextPane = new javax.swing.JTextPane();
          encryptButton = new javax.swing.JButton();
          exitButton = new javax.swing.JButton();

          doNewPanel.setName("doNewPanel"); // NOI18N

          // Labels and button texts come from this EncryptPanel resource map by msg_ key, so
          // wording lives in the resources rather than in this method.
          org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(selrovex.SelrovexApp.class).getContext().getResourceMap(EncryptPanel.class);
          newFolderNameLabel.setText(resourceMap.getString("msg_011")); // NOI18N
          newFolderNameLabel.setName("newFolderNameLabel"); // NOI18N

          newFolderNameTextField.setName("newFolderNameTextField"); // NOI18N

          newLocationLabel.setText(resourceMap.getString("msg_012")); // NOI18N
          newLocationLabel.setName("newLocationLabel"); // NOI18N

          newLocationTextField.setName("newLocationTextField"); // NOI18N

          newBrowseButton.setText("..."); // NOI18N
          newBrowseButton.setName("newBrowseButton"); // NOI18N

          javax.swing.GroupLayout doNewPanelLayout = new javax.swing.GroupLayout(doNewPanel);
          doNewPanel.setLayout(doNewPanelLayout);
          doNewPanelLayout.setHorizontalGroup(
               doNewPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
               .addGroup(doNewPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(doNewPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                         .addComponent(newLocationLabel)
                         .addGroup(doNewPanelLayout.createSequentialGroup()
                              .addGap(10, 10, 10)
                              .addComponent(newLocationTextField, javax.swing.GroupLayout.DEFAULT_SIZE, 421, Short.MAX_VALUE)
                              .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                              .addComponent(newBrowseButton, javax.swing.GroupLayout.PREFERRED_SIZE, 29, javax.swing.GroupLayout.PREFERRED_SIZE))
                         .addComponent(newFolderNameLabel)
                         .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, doNewPanelLayout.createSequentialGroup()
                              .addGap(10, 10, 10)
                              .addComponent(newFolderNameTextField, javax.swing.GroupLayout.DEFAULT_SIZE, 456, Short.MAX_VALUE)))
                    .addGap(22, 22, 22))
          );
          doNewPanelLayout.setVerticalGroup(
               doNewPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
               .addGroup(doNewPanelLayout.createSequentialGroup()
                    .addGap(7, 7, 7)
                    .addComponent(newFolderNameLabel)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(newFolderNameTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(newLocationLabel)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(doNewPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                         .addComponent(newLocationTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                         .addComponent(newBrowseButton))
                    .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
          );

          doExistPanel.setName("doExistPanel"); // NOI18N

          existLocationLabel.setText(resourceMap.getString("msg_013")); // NOI18N
          existLocationLabel.setName("existLocationLabel"); // NOI18N

          existLocationTextField.setName("existLocationTextField"); // NOI18N

          existBrowseButton.setText("..."); // NOI18N
          existBrowseButton.setName("existBrowseButton"); // NOI18N

          javax.swing.GroupLayout doExistPanelLayout = new javax.swing.GroupLayout(doExistPanel);
          doExistPanel.setLayout(doExistPanelLayout);
          doExistPanelLayout.setHorizontalGroup(
               doExistPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
               .addGroup(doExistPanelLayout.createSequentialGroup()
                    .addGroup(doExistPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                         .addGroup(doExistPanelLayout.createSequentialGroup()
                              .addContainerGap()
                              .addComponent(existLocationLabel))
                         .addGroup(doExistPanelLayout.createSequentialGroup()
                              .addGap(20, 20, 20)
                              .addComponent(existLocationTextField, javax.swing.GroupLayout.DEFAULT_SIZE, 419, Short.MAX_VALUE)
                              .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                              .addComponent(existBrowseButton, javax.swing.GroupLayout.PREFERRED_SIZE, 29, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addGap(24, 24, 24))
          );
          doExistPanelLayout.setVerticalGroup(
               doExistPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
               .addGroup(doExistPanelLayout.createSequentialGroup()
                    .addGap(7, 7, 7)
                    .addComponent(existLocationLabel)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(doExistPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                         .addComponent(existBrowseButton)
                         .addComponent(existLocationTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addContainerGap(62, Short.MAX_VALUE))
          );

          setName("Form"); // NOI18N
          setLayout(new java.awt.BorderLayout());

          bannerPanel.setName("bannerPanel"); // NOI18N
          bannerPanel.setPreferredSize(new java.awt.Dimension(600, 50));

          javax.swing.GroupLayout bannerPanelLayout = new javax.swing.GroupLayout(bannerPanel);
          bannerPanel.setLayout(bannerPanelLayout);
          bannerPanelLayout.setHorizontalGroup(
               bannerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
               .addGap(0, 600, Short.MAX_VALUE)
          );
          bannerPanelLayout.setVerticalGroup(
               bannerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
               .addGap(0, 50, Short.MAX_VALUE)
          );

          add(bannerPanel, java.awt.BorderLayout.PAGE_START);

          contentPanel.setName("contentPanel"); // NOI18N

          actionLabel.setText(resourceMap.getString("msg_008")); // NOI18N
          actionLabel.setName("actionLabel"); // NOI18N

          actionButtonGroup.add(doNewRadioButton);
          // Starting with a selection means the group always has one, which the constructor's
          // click loop relies on.
          doNewRadioButton.setSelected(true);
          doNewRadioButton.setText(resourceMap.getString("msg_009")); // NOI18N
          doNewRadioButton.setName("doNewRadioButton"); // NOI18N

          actionButtonGroup.add(doExistRadioButton);
          doExistRadioButton.setText(resourceMap.getString("msg_010")); // NOI18N
          doExistRadioButton.setName("doExistRadioButton"); // NOI18N

          actionModePanel.setName("actionModePanel"); // NOI18N

          javax.swing.GroupLayout actionModePanelLayout = new javax.swing.GroupLayout(actionModePanel);
          actionModePanel.setLayout(actionModePanelLayout);
          actionModePanelLayout.setHorizontalGroup(
               actionModePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
               .addGap(0, 520, Short.MAX_VALUE)
          );
          actionModePanelLayout.setVerticalGroup(
               actionModePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
               .addGap(0, 140, Short.MAX_VALUE)
          );

          keySelectionLabel.setText(resourceMap.getString("msg_014")); // NOI18N
          keySelectionLabel.setName("keySelectionLabel"); // NOI18N

          tableScrollPane.setName("tableScrollPane"); // NOI18N

          // Placeholder four-by-four model; the constructor replaces it with KeySetTableModel.
          keyListTable.setModel(new javax.swing.table.DefaultTableModel(
               new Object [][] {
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null}
               },
               new String [] {
                    "Title 1", "Title 2", "Title 3", "Title 4"
               }
          ));
          keyListTable.setName("keyListTable"); // NOI18N
          tableScrollPane.setViewportView(keyListTable);

          separator.setName("separator"); // NOI18N

          infoScrollPane.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("msg_015"))); // NOI18N
          infoScrollPane.setName("infoScrollPane"); // NOI18N

          infoTextPane.setName("infoTextPane"); // NOI18N
          infoScrollPane.setViewportView(infoTextPane);

          // Binds encryptButton to this panel's @Action method encrypt; the setText that follows
          // overrides any text the action carries.
          javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(selrovex.SelrovexApp.class).getContext().getActionMap(EncryptPanel.class, this);
          encryptButton.setAction(actionMap.get("encrypt")); // NOI18N
          encryptButton.setText(resourceMap.getString("msg_016")); // NOI18N
          encryptButton.setName("encryptButton"); // NOI18N

          exitButton.setText(resourceMap.getString("msg_007")); // NOI18N
          exitButton.setName("exitButton"); // NOI18N

          javax.swing.GroupLayout contentPanelLayout = new javax.swing.GroupLayout(contentPanel);
          contentPanel.setLayout(contentPanelLayout);
          contentPanelLayout.setHorizontalGroup(
               contentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
               .addGroup(contentPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(separator, javax.swing.GroupLayout.DEFAULT_SIZE, 580, Short.MAX_VALUE)
                    .addContainerGap())
               .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, contentPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(infoScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
                    .addGap(15, 15, 15)
                    .addGroup(contentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                         .addComponent(exitButton)
                         .addComponent(encryptButton, javax.swing.GroupLayout.PREFERRED_SIZE, 109, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGap(26, 26, 26))
               .addGroup(contentPanelLayout.createSequentialGroup()
                    .addGap(28, 28, 28)
                    .addGroup(contentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                         .addComponent(keySelectionLabel)
                         .addGroup(contentPanelLayout.createSequentialGroup()
                              .addComponent(actionLabel)
                              .addGap(35, 35, 35)
                              .addComponent(doNewRadioButton)
                              .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                              .addComponent(doExistRadioButton))
                         .addGroup(contentPanelLayout.createSequentialGroup()
                              .addGap(10, 10, 10)
                              .addComponent(actionModePanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                         .addGroup(contentPanelLayout.createSequentialGroup()
                              .addGap(10, 10, 10)
                              .addComponent(tableScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 520, Short.MAX_VALUE)))
                    .addGap(42, 42, 42))
          );

          // This call and the one after the vertical group give the two buttons equal width and
          // equal height, so they line up in one column.
          contentPanelLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {encryptButton, exitButton});

          contentPanelLayout.setVerticalGroup(
               contentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
               .addGroup(contentPanelLayout.createSequentialGroup()
                    .addGap(12, 12, 12)
                    .addGroup(contentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                         .addComponent(actionLabel)
                         .addComponent(doNewRadioButton)
                         .addComponent(doExistRadioButton))
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(actionModePanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGap(13, 13, 13)
                    .addComponent(keySelectionLabel)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(tableScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 105, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGap(18, 18, 18)
                    .addComponent(separator, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(contentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                         .addComponent(infoScrollPane, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 116, javax.swing.GroupLayout.PREFERRED_SIZE)
                         .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, contentPanelLayout.createSequentialGroup()
                              .addComponent(encryptButton)
                              .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                              .addComponent(exitButton)))
                    .addContainerGap(30, Short.MAX_VALUE))
          );

          contentPanelLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {encryptButton, exitButton});

          add(contentPanel, java.awt.BorderLayout.CENTER);
     }// </editor-fold>//GEN-END:initComponents
	
     private javax.swing.JLabel actionLabel;
     /**
      * Holds the two mode radio buttons; exactly one is selected at all times because
      * doNewRadioButton starts selected.
      */
     private javax.swing.ButtonGroup actionButtonGroup;
     /**
      * After construction this panel uses a CardLayout with doNewPanel and doExistPanel as its
      * cards.
      */
     private javax.swing.JPanel actionModePanel;
     private javax.swing.JPanel bannerPanel;
     private javax.swing.JPanel contentPanel;
     private javax.swing.JPanel doExistPanel;
     private javax.swing.JRadioButton doExistRadioButton;
     private javax.swing.JPanel doNewPanel;
     private javax.swing.JRadioButton doNewRadioButton;
     private javax.swing.JButton encryptButton;
     private javax.swing.JButton existBrowseButton;
     private javax.swing.JLabel existLocationLabel;
     private javax.swing.JTextField existLocationTextField;
     private javax.swing.JButton exitButton;
     private javax.swing.JScrollPane infoScrollPane;
     private javax.swing.JTextPane infoTextPane;
     private javax.swing.JTable keyListTable;
     private javax.swing.JLabel keySelectionLabel;
     private javax.swing.JButton newBrowseButton;
     private javax.swing.JLabel newFolderNameLabel;
     private javax.swing.JTextField newFolderNameTextField;
     private javax.swing.JLabel newLocationLabel;
     private javax.swing.JTextField newLocationTextField;
     private javax.swing.JSeparator separator;
     private javax.swing.JScrollPane tableScrollPane;
     // End of variables declaration//GEN-END:variables
	
	@Action(block=Task.BlockingScope.NONE)
	public Task encrypt() {
		// The framework blocks no input for this action, so the task's constructor disables the
		// controls itself. Each click builds a new task, and its constructor runs on the event
		// thread, where it reads the form and the table.
		return (new EncryptTask(
			Application.getInstance(SelrovexApp.class)));
	}
	
	/* ************************************************************* *
	 * Local Classes                                                 *
	 * ************************************************************* */
	
	private class EncryptTask extends Task<TaskResult,Void> {
		/**
		 * Copied from the form in the constructor, so doInBackground works from the values present
		 * at click time; the folder name is trimmed, the locations are not.
		 */
		private final String	newFolderName;
		private final String	newFolderLocation;
		private final File		encryptFolder;
		/**
		 * View index of the selected key row, or -1 when no row is selected.
		 */
		private final int		rowIndex;
		private final Object	keyName;
		private final String	keyLabel;
		
		/**
		 * Last return and error codes from CryptoLib; both stay 0 when no library call was made,
		 * and succeeded's default branch prints them, e.g. "(0, 0)" after a run with no key
		 * selected.
		 */
		private int retcode = 0;
		private int errcode = 0;
		
		EncryptTask(Application app) {
			super(app);
			
			// Cancellation is turned off, so every run ends in one of the TaskResult values or a
			// failure.
			setUserCanCancel(false);
			
			newFolderName		= EncryptPanel.this.newFolderNameTextField.getText().trim();
			newFolderLocation	= EncryptPanel.this.newLocationTextField.getText();
			// An empty field gives a File with an empty path, which doInBackground reports as
			// ExistFolderLocationEmpty.
			encryptFolder		= new File(EncryptPanel.this.existLocationTextField.getText());
			// getSelectedRow returns a view index, and JTable.getValueAt also takes view
			// coordinates, so a sorted table still yields the row the user picked, and the model
			// columns are turned into view columns, so a moved column still yields its own cell.
			// -1 means no selection, which doInBackground turns into UndefinedError.
			rowIndex			= EncryptPanel.this.keyListTable.getSelectedRow();
			
			// keyName is only written to the log; keyLabel is the value passed to CryptoLib.
			if(rowIndex!=-1) {
				keyName = EncryptPanel.this.keyListTable.getValueAt(
					rowIndex,
					EncryptPanel.this.keyListTable.convertColumnIndexToView(
						KeySetTableModel.Field.KeyName.ordinal()));
				keyLabel = (String)EncryptPanel.this.keyListTable.getValueAt(
					rowIndex,
					EncryptPanel.this.keyListTable.convertColumnIndexToView(
						KeySetTableModel.Field.KeyLabel.ordinal()));
			} else {
				keyName = null;
				keyLabel = null;
			}
			
			// Disabling the radio buttons keeps the mode that doInBackground reads unchanged while
			// the task runs; exit stays disallowed until succeeded or finished allows it again.
			freezeControls(true);
			SelrovexApp.getApplication().setAppCanExit(false);
		}
		
		@Override
		protected TaskResult doInBackground() {			
			// All input checks come before any library call, and the first one that fails decides
			// the result.
			if(rowIndex==-1)
				return(TaskResult.UndefinedError);
			
			if(EncryptPanel.this.doNewRadioButton.isSelected()) {
				// Checks in order: both fields empty, name empty, location empty, combined length
				// above CryptoLib.MAX_PATH, and location under the Windows or system folder. The
				// both-empty case comes first so the user sees one combined message. The length
				// test adds the two string lengths without the separator File inserts, so a
				// 10-character name in a 20-character location counts as 30.
				if(newFolderName.length()==0&&newFolderLocation.length()==0)
					return(TaskResult.NewFolderNameLocationEmpty);
				else
				if(newFolderName.length()==0)
					return(TaskResult.NewFolderNameEmpty);
				else
				if(newFolderLocation.length()==0)
					return(TaskResult.NewFolderLocationEmpty);
				else
				if(newFolderName.length()+newFolderLocation.length()>CryptoLib.MAX_PATH)
					return(TaskResult.NewFolderNameTooLong);
				else
				if(isIllegalPath(newFolderLocation))
					return(TaskResult.NewIllegalPathSelected);
				
				// Create a new encrypted folder
				BlackBox.write_log("(INFO) Begin creating new folder.");
				// Name, location and key name are logged before the call, so a failed run still
				// leaves its inputs in the log.
				BlackBox.write_log("(INFO) New folder name: " + newFolderName);
				BlackBox.write_log("(INFO) Location       : " + newFolderLocation);
				BlackBox.write_log("(INFO) Key used       : " + keyName);
				
				// File joins location and name with the platform separator; the library receives
				// the absolute form.
				File file = new File(newFolderLocation,newFolderName);
				String fullPath = file.getAbsolutePath();
				CryptoLib lib = new CryptoLib();
				
				// Passes the path as characters with its length, the key label, and the algorithm
				// id with its length; the final argument is 1 here and 0 in the existing-folder
				// branch.
				retcode = lib.set_directory_encrypted(
					fullPath.toCharArray(),
					fullPath.length(),
					keyLabel,
					CryptoAlgo.getAlgoId(),
					CryptoAlgo.getAlgoId().length,
					1);
				// Read right after the call so errcode belongs to this call; succeeded shows it
				// only for unclassified codes.
				errcode = lib.report_error_code();
				
				// With createNew true, SUCCESS gives NewFolderSuccess, 312 gives
				// ErrorParentEncrypted, and an unlisted code gives UndefinedError.
				return(compileResult(true,retcode));
			}
			else
			if(EncryptPanel.this.doExistRadioButton.isSelected()) {
				// Order matters: an empty path is reported before the directory test, which it
				// would also fail, and system folders and drive roots are refused only once the
				// folder is known to exist.
				if(encryptFolder.getPath().length()==0)
					return(TaskResult.ExistFolderLocationEmpty);
				else
				if(!encryptFolder.isDirectory())
					return(TaskResult.InvalidPathSelected);
				else
				if(isIllegalPath(encryptFolder.getAbsolutePath()) ||
				   isRoot(encryptFolder.getAbsolutePath()))
					return(TaskResult.ExistIllegalPathSelected);
				
				//
				// Create a temporary backup folder with a random name in the system
				// temporary folder. It is marked for deletion when the program exits.
				//
				RandomString rs = new RandomString(16);
				File backupFolder = null;
				// Draws names from rs until one does not exist yet in the temporary folder.
				do {
					backupFolder = new File(SystemEnv.getTemporaryPath(),rs.nextString());
				} while(backupFolder.exists());
				// If creation fails, the first renameTo below fails and the run ends as
				// ErrorEncryptExistFile.
				backupFolder.mkdirs();		// Create the backup folder
				// deleteOnExit removes the folder at exit only if it is empty then; a file left
				// behind by a failed move back keeps it in place.
				backupFolder.deleteOnExit();
				
				BlackBox.write_log("(INFO) Begin encrypting existing folder.");
				BlackBox.write_log("(INFO) Location : " + encryptFolder);
				BlackBox.write_log("(INFO) Backup   : " + backupFolder);
				BlackBox.write_log("(INFO) Key used : " + keyName);
				
				// Register all directories first
				List<String> directories = FileUtil.getDirectories(encryptFolder);
				// All directories are registered before any file is moved, so every file re-enters
				// a folder that is already registered.
				CryptoLib lib = new CryptoLib();
				// Stops at the first failing directory and keeps that call's retcode and errcode;
				// directories registered before it stay registered.
				for(int i=0;i<directories.size();i++) {
					String directory = directories.get(i);
					retcode = lib.set_directory_encrypted(
						directory.toCharArray(),
						directory.length(),
						keyLabel,
						CryptoAlgo.getAlgoId(),
						CryptoAlgo.getAlgoId().length,
						0);
					errcode = lib.report_error_code();
					
					if(retcode!=CryptoLib.SUCCESS.intValue()) {
						BlackBox.write_log("(ERR)  Unable to encrypt folder: " + directory);
						break;
					}
					
					// Sets the task's message from resource msg_041 after each registered folder.
					message("msg_041");
					BlackBox.write_log("(INFO) Folder encrypted: " + directory);
				}
				
				// A failed registration skips the file pass and goes through compileResult with
				// createNew false, so 312 becomes ErrorAlreadyEncrypted.
				if(retcode==CryptoLib.SUCCESS.intValue()) {
					BlackBox.write_log("(INFO) All sub-folders are registered for auto-encryption.");
					
					// Use automatic-encryption to encrypt all files recursively
					boolean completed = true;
					// Each file is moved out to the backup folder and straight back, so it
					// re-enters its registered folder.
					List<File> files = FileUtil.getFiles(encryptFolder);
					for(int i=0;i<files.size();i++) {
						File file = files.get(i);
						// Only the bare name is used, so files with the same name in different
						// subfolders share one backup path; this works because each file is moved
						// back before the next one leaves.
						File tmp = new File(backupFolder,file.getName());
						
						// rename to backup folder, then rename back...
						message("msg_042",new Object[]{file});
						// Short-circuit: if the move out fails, no move back is tried and the file
						// stays in place; if the move back fails, the file is left in the backup
						// folder. Either way the loop stops.
						if(!file.renameTo(tmp) || !tmp.renameTo(file)) {
							completed = false;
							
							BlackBox.write_log("(ERR)  Unable to encrypt file: " + file);
							break;
						}
						// Reports the index of the file just handled against the total file count.
						setProgress(i,0,files.size());
						
						BlackBox.write_log("(INFO) File encrypted: " + file);
					}
					
					// Files handled before a failure stay handled, hence the separate result for a
					// partial run.
					if(completed)
						return(TaskResult.EncryptSuccess);
					else
						return(TaskResult.ErrorEncryptExistFile);
				} else {
					return(compileResult(false,retcode));
				}
			}
			// Reached only when neither mode button is selected.
			return(TaskResult.UndefinedError);
		}
		
		@Override
		protected void finished() {
			// Runs after succeeded and also after a failure or exception, so controls and exit
			// come back even when succeeded is not called; when both run, the second restore
			// changes nothing.
			freezeControls(false);
			SelrovexApp.getApplication().setAppCanExit(true);
		}
		
		/**
		 * Builds one message per result and shows it in a MessageBox titled like the main frame.
		 * ERROR_MESSAGE goes with failures that open with the msg_029 line; INFORMATION_MESSAGE
		 * goes with input problems, notices and successes.
		 */
		@Override
		protected void succeeded(TaskResult result) {
			// Every message text is read through the task's own resource map.
			ResourceMap	resourceMap	= getResourceMap();

			// Puts the msg_029 line and the detail line on separate lines using the platform
			// separator.
			String Linefeed = System.getProperty("line.separator");
			// Every case sets msgtype itself; these initial values would matter only for a case
			// that did not.
			int		msgtype = JOptionPane.ERROR_MESSAGE;
			String	msg	= "";
			
			switch(result) {
			case ErrorAccessKeyInfo:
				msgtype = JOptionPane.ERROR_MESSAGE;
				msg += resourceMap.getString("msg_029");
				msg += Linefeed;
				msg += resourceMap.getString("msg_030");
				
				BlackBox.write_log("(ERR)  Error while getting the key information from the driver");
				break;
			case ErrorAccessAlgoInfo:
				msgtype = JOptionPane.ERROR_MESSAGE;
				msg += resourceMap.getString("msg_029");
				msg += Linefeed;
				msg += resourceMap.getString("msg_031");
				
				BlackBox.write_log("(ERR)  Error while getting the algorithm information from the driver.");
				break;
			case ErrorCreateDirectory:
				msgtype = JOptionPane.ERROR_MESSAGE;
				msg += resourceMap.getString("msg_029");
				msg += Linefeed;
				msg += resourceMap.getString("msg_032");
				
				BlackBox.write_log("(ERR)  Error while creating an encrypted directory.");
				break;
			case ErrorCreateStreamFile:
				msgtype = JOptionPane.ERROR_MESSAGE;
				msg += resourceMap.getString("msg_029");
				msg += Linefeed;
				msg += resourceMap.getString("msg_033");
				
				BlackBox.write_log("(ERR)  Error while creating a stream file.");
				break;
			case ErrorFileSystem:
				msgtype = JOptionPane.ERROR_MESSAGE;
				msg += resourceMap.getString("msg_029");
				msg += Linefeed;
				msg += resourceMap.getString("msg_035");
				
				BlackBox.write_log("(ERR)  The selected folder is not using a supported file system.");
				break;
			case ErrorAccessDenied:
				msgtype = JOptionPane.ERROR_MESSAGE;
				msg += resourceMap.getString("msg_029");
				msg += Linefeed;
				msg += resourceMap.getString("msg_036");
				
				BlackBox.write_log("(ERR)  Access denied on selected directory.");
				break;
			case NewFolderNameEmpty:
				msgtype = JOptionPane.INFORMATION_MESSAGE;
				msg += resourceMap.getString("msg_024");
				break;
			case NewFolderLocationEmpty:
				msgtype = JOptionPane.INFORMATION_MESSAGE;
				msg += resourceMap.getString("msg_025");
				break;
			case NewFolderNameLocationEmpty:
				msgtype = JOptionPane.INFORMATION_MESSAGE;
				msg += resourceMap.getString("msg_026");
				break;
			case NewFolderNameTooLong:
				msgtype = JOptionPane.INFORMATION_MESSAGE;
				msg += resourceMap.getString("msg_027");
				break;
			case NewIllegalPathSelected:
				msgtype = JOptionPane.INFORMATION_MESSAGE;
				msg += resourceMap.getString("msg_028");
				break;
			case ErrorParentEncrypted:
				msgtype = JOptionPane.INFORMATION_MESSAGE;
				msg += resourceMap.getString("msg_034");

				BlackBox.write_log("(INFO) The parent folder is already encrypted.");
				break;
			case NewFolderSuccess:
				// Also sets the task's message, so anything watching the task's message sees the
				// success text too.
				message("msg_037");
				msgtype = JOptionPane.INFORMATION_MESSAGE;
				msg += resourceMap.getString("msg_037");
				
				BlackBox.write_log("(INFO) The new folder is encrypted.");
				break;
			case ExistFolderLocationEmpty:
				msgtype = JOptionPane.INFORMATION_MESSAGE;
				msg += resourceMap.getString("msg_038");
				break;
			case InvalidPathSelected:
				msgtype = JOptionPane.INFORMATION_MESSAGE;
				msg += resourceMap.getString("msg_039");
				break;
			case ExistIllegalPathSelected:
				msgtype = JOptionPane.INFORMATION_MESSAGE;
				msg += resourceMap.getString("msg_040");
				break;
			case ErrorEncryptExistFile:
				msgtype = JOptionPane.ERROR_MESSAGE;
				msg += resourceMap.getString("msg_029");
				msg += Linefeed;
				msg += resourceMap.getString("msg_043");
				
				BlackBox.write_log("(INFO) The selected folder content is partially encrypted.");
				break;
			case ErrorAlreadyEncrypted:
				msgtype = JOptionPane.INFORMATION_MESSAGE;
				msg += resourceMap.getString("msg_044");
				
				BlackBox.write_log("(INFO) The selected folder is already encrypted.");
				break;
			case EncryptSuccess:
				message("msg_045");
				msgtype = JOptionPane.INFORMATION_MESSAGE;
				msg += resourceMap.getString("msg_045");
				
				BlackBox.write_log("(INFO) The selected folder is encrypted.");
				break;
			// Only UndefinedError reaches here, since every other TaskResult has its own case; the
			// text ends with the raw retcode and errcode.
			default:
				msgtype = JOptionPane.ERROR_MESSAGE;
				msg += resourceMap.getString("msg_029");
				msg += Linefeed;
				msg += resourceMap.getString("msg_046");
				msg += Linefeed;
				msg += Linefeed;
				msg += "(" + retcode + ", " + errcode + ")";
				
				BlackBox.write_log("(ERR)  Unclassified error was detected. Retcode: " + retcode + ". Errcode: " + errcode);
			}
			// The box is parented to this panel and takes the main frame's title.
			JFrame frame = SelrovexApp.getApplication().getMainFrame();
			MessageBox msgbox = new MessageBox();
			msgbox.setParent(EncryptPanel.this);
			msgbox.setTitle(frame.getTitle());
			msgbox.show(msgtype,JOptionPane.DEFAULT_OPTION,msg);
			
			// finished repeats this restore afterwards.
			freezeControls(false);
			SelrovexApp.getApplication().setAppCanExit(true);
		}
		
		/**
		 * Compares the path, as a File, with each root from SystemEnv.getRoots using File.equals,
		 * which ignores case on Windows and is case-sensitive elsewhere.
		 */
		private boolean isRoot(String path) {
			File[] roots = SystemEnv.getRoots();
			for(int i=0;i<roots.length;i++) {
				if(new File(path).equals(roots[i]))
					return(true);
			}
			return(false);
		}
		
		/**
		 * Plain string prefix test against the Windows and system folder paths, so any path whose
		 * text starts with either counts; the comparison is case-sensitive.
		 */
		private boolean isIllegalPath(String path) {
			String windir = SystemEnv.getWindowsPath();
			String sysdir = SystemEnv.getSystemPath();
			if(path.startsWith(windir)||path.startsWith(sysdir))
				return true;
			else
				return false;
		}
		
		/**
		 * Disabling encryptButton keeps a second task from starting while one runs, since the
		 * action itself blocks no input; false re-enables the same set.
		 */
		private void freezeControls(boolean freeze) {
			boolean enable = !freeze;
			
			EncryptPanel.this.doNewRadioButton.setEnabled(enable);
			EncryptPanel.this.newFolderNameTextField.setEnabled(enable);
			EncryptPanel.this.newLocationTextField.setEnabled(enable);
			EncryptPanel.this.newBrowseButton.setEnabled(enable);
			EncryptPanel.this.doExistRadioButton.setEnabled(enable);
			EncryptPanel.this.existLocationTextField.setEnabled(enable);
			EncryptPanel.this.existBrowseButton.setEnabled(enable);
			EncryptPanel.this.exitButton.setEnabled(enable);
			EncryptPanel.this.encryptButton.setEnabled(enable);
		}
		
		/**
		 * Maps a CryptoLib return code to a TaskResult; createNew picks between the two success
		 * results and decides what 312 means. For example, retcode 400 gives ErrorAccessDenied in
		 * either mode, and any code not listed stays UndefinedError.
		 */
		private TaskResult compileResult(boolean createNew,int retcode) {
			TaskResult res = TaskResult.UndefinedError;
			
			if(retcode==CryptoLib.SUCCESS.intValue()) {
				if(createNew)	res = TaskResult.NewFolderSuccess;
				else			res = TaskResult.EncryptSuccess;
			} else {
				switch(retcode) {
				case 200:
					res = TaskResult.ErrorAccessKeyInfo;
					break;
				case 210:
					res = TaskResult.ErrorAccessAlgoInfo;
					break;
				case 300:
					res = TaskResult.ErrorCreateDirectory;
					break;
				case 310:
					res = TaskResult.ErrorCreateStreamFile;
					break;
				case 312:
					// 312 is the only code mapped differently per mode: ErrorParentEncrypted when
					// creating a new folder, ErrorAlreadyEncrypted otherwise.
					if(createNew)	res = TaskResult.ErrorParentEncrypted;
					else			res = TaskResult.ErrorAlreadyEncrypted;
					break;
				case 330:
					res = TaskResult.ErrorFileSystem;
					break;
				case 400:
					res = TaskResult.ErrorAccessDenied;
					break;
				default:
					break;
				}
			}
			return res;
		}
	}
}
