/*
 * Builds a panel with a background image, a transparent read-only text pane filled with resource
 * text msg_005, and two buttons of equal size. The constructor first creates and lays out the
 * components, then loads the background, then styles the text. The next button asks the
 * application to show EncryptPanel.ID, and the exit button calls app.exit.
 */
package selrovex.panels;

import selrovex.SelrovexApp;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.ResourceMap;

public class WelcomePanel extends ImagePanel
{
    /**
     * The simple class name, "WelcomePanel", fixed when the class loads.
     */
    public static final String ID = WelcomePanel.class.getSimpleName();

	
	/**
	 * コンストラクタ
	 */
	public WelcomePanel()
	{
		// initComponents must come first, because every line below dereferences the fields it
		// creates, and those stay null until then.
		initComponents();
		injectResources();

		introScrollPane.setBorder(null);
		// Clearing opacity on the scroll pane and its direct children lets the background image
		// show through around the text.
		setScrollPanelTransparent(introScrollPane);
		
		introTextPane.setBorder(null);
		introTextPane.setOpaque(false);
		introTextPane.setEditable(false);

		StyledDocument doc = introTextPane.getStyledDocument();
		SimpleAttributeSet attrset = new SimpleAttributeSet();
		StyleConstants.setAlignment(attrset, StyleConstants.ALIGN_JUSTIFIED);
		StyleConstants.setLeftIndent(attrset, 10.0f);
		StyleConstants.setRightIndent(attrset, 10.0f);
		StyleConstants.setSpaceAbove(attrset, 10.0f);
		StyleConstants.setSpaceBelow(attrset, 10.0f);
		// Offset 0 with length 0 targets the paragraph holding the start of the text set in
		// initComponents. false merges these attributes with existing ones instead of replacing
		// them.
		doc.setParagraphAttributes(0, 0, attrset, false);
		
		nextButton.addActionListener(
			new ActionListener() { public void actionPerformed(ActionEvent e) 
			{
                SelrovexApp app = SelrovexApp.getApplication();
                app.showPanel(EncryptPanel.ID);
			}}
		);
		
		exitButton.addActionListener(
			new ActionListener() { public void actionPerformed(ActionEvent e)
			{
				SelrovexApp app = SelrovexApp.getApplication();
				app.exit();
			}}	
		);
	}
	
	private void injectResources()
	{
		Application app = SelrovexApp.getApplication();
		ApplicationContext context = app.getContext();
		ResourceMap resourceMap = context.getResourceMap(WelcomePanel.class);
		// The image under key Panel.image in WelcomePanel's resource map becomes the background
		// through the inherited setBackgroundImage.
		Image bgImage = resourceMap.getImageIcon("Panel.image").getImage();
		setBackgroundImage(bgImage);
	}
	
	private void setScrollPanelTransparent(JScrollPane scrollPanel)
	{
		scrollPanel.setOpaque(false);
		
		// Only direct children are changed; the text pane inside the viewport is made non-opaque
		// separately in the constructor.
		int size = scrollPanel.getComponentCount();
		for(int i = 0; i < size; i++)
		{
			Component c = scrollPanel.getComponent(i);
			if(c instanceof JComponent)
			{
				JComponent jc = (JComponent)c;
				jc.setOpaque(false);
			}
		}
	}

	private void initComponents() 
	{

		introScrollPane = new JScrollPane();
		introTextPane = new JTextPane();
		nextButton = new JButton();
		exitButton = new JButton();

		setName("Form");

		introScrollPane.setName("introScrollPane");

		org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(selrovex.SelrovexApp.class).getContext().getResourceMap(WelcomePanel.class);
		// An empty argument array means msg_005 is looked up with no format arguments.
		introTextPane.setText(resourceMap.getString("msg_005",new Object[]{}));
		
		introTextPane.setName("introTextPane");
		introScrollPane.setViewportView(introTextPane);

		nextButton.setText(resourceMap.getString("msg_006",new Object[]{}));
		nextButton.setName("nextButton");


		exitButton.setText(resourceMap.getString("msg_007",new Object[]{}));
		exitButton.setName("exitButton");


		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);

		// Fixed gaps place the 457-pixel-wide scroll pane 77 pixels from the left and the
		// right-aligned button column 27 pixels from the right edge.
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addGap(77, 77, 77)
				.addComponent(introScrollPane, GroupLayout.PREFERRED_SIZE, 457, GroupLayout.PREFERRED_SIZE)
				.addContainerGap(66, Short.MAX_VALUE))
			.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addContainerGap(464, Short.MAX_VALUE)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
				.addComponent(exitButton, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(nextButton, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 109, Short.MAX_VALUE))
				.addGap(27, 27, 27))
		);

		// linkSize here and below gives both buttons the same width and height, whichever caption
		// is longer.
		layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {exitButton, nextButton});

		// Vertically the 167-pixel-tall text area starts 277 pixels down, with a 27-pixel gap
		// before the buttons.
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGap(277, 277, 277)
				.addComponent(introScrollPane, GroupLayout.PREFERRED_SIZE, 167, GroupLayout.PREFERRED_SIZE)
				.addGap(27, 27, 27)
				.addComponent(nextButton)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(exitButton)
				.addContainerGap(27, Short.MAX_VALUE))
		);

		layout.linkSize(SwingConstants.VERTICAL, new Component[] {exitButton, nextButton});
	}

	private JButton exitButton;
	private JScrollPane introScrollPane;
	private JTextPane introTextPane;
	private JButton nextButton;

}
