/*
 * Shows a modal JOptionPane dialog and keeps the choice that closed it for getValue. The timed
 * show overload replaces the pane's buttons with its own and runs a one-second Swing Timer only
 * while the dialog is active. The timer writes the seconds left onto the default button and clicks
 * it when time runs out. All buttons share one listener that maps the clicked button's name back
 * to a JOptionPane option constant, stores it in the pane and hides the dialog, which lets show
 * return.
 */
package selrovex.messagebox;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * 指定された時間が経過すると、自動的に指定されたボタンがクリックされる<br />
 * MessageBox です。
 * 
 *
 */
public class MessageBox {

	/** 表示文字数 */
	public static final int MAX_CHAR_LINE = 80;
	
	/** タイトル */
	private String title = null;

	/** 親コンポーネント */
	private Component parent = null;

	/** クリックされたボタンの値 */
	private Object value = JOptionPane.UNINITIALIZED_VALUE;

	/**
	 * コンストラクタ
	 */
	public MessageBox()
	{
		setTitle("");
	}

	/**
	 * @return title
	 */
	public String getTitle() 
	{
		return title;
	}

	/**
	 * @param title セットする title
	 */
	public void setTitle(String title) 
	{
		this.title = title;
	}

	/**
	 * @return parent
	 */
	public Component getParent() 
	{
		return parent;
	}

	/**
	 * @param parent セットする parent
	 */
	public void setParent(Component parent) 
	{
		this.parent = parent;
	}

	/**
	 * クリックされたボタンの値を取得します。<br />
	 * タイムアウトになった場合は、{@link JOptionPane#OK_OPTION}, {@link JOptionPane#YES_OPTION},<br />
	 * {@link JOptionPane#NO_OPTION}, {@link JOptionPane#CANCEL_OPTION} のいずれかが返ります。
	 * @return クリックされたボタンの値
	 */
	public Object getValue() 
	{
		return value;
	}

	/**
	 * クリックされたボタンの値を設定します。
	 * @param value 設定する値
	 */
	private void setValue(Object value) 
	{
		this.value = value;
	}

	/**
	 * Blocks in setVisible until the modal dialog is hidden, then copies the pane's value
	 * unchanged; unlike the timed overload, a null value is not turned into CLOSED_OPTION.
	 */
	public void show(int messageType, int optionType, String message)
	{
		JOptionPane pane = new JOptionPane(MAX_CHAR_LINE);
		pane.setMessageType(messageType);
		pane.setMessage(message);
		pane.setOptionType(optionType);

		JDialog dialog = pane.createDialog(getParent(), getTitle());
		dialog.setVisible(true);
		
		setValue(pane.getValue());
	}

	/**
	 * 指定された時間が経過すると、指定された値が設定される<br />
	 * MessageBox を表示します。<br />
	 * ウィンドウがアクティブな間だけ、残り時間が減ります。<br />
	 * {@link JOptionPane#OK_OPTION}, {@link JOptionPane#YES_OPTION}, {@link JOptionPane#NO_OPTION},
	 * {@link JOptionPane#CANCEL_OPTION} 以外の
	 * 値を設定すると {@link IllegalArgumentException} がスローされます。<br /><br />
	 * デフォルトボタンは n 秒後に分かるようにするため、テキストを変更しています。
	 * @param messageType メッセージのタイプ
	 * @param optionType オプションのタイプ
	 * @param defaultValue デフォルトの値
	 * @param timeout タイムアウト（ミリ秒）
	 * @param message メッセージ
	 */
	public void show(int messageType, int optionType, int defaultValue, final int timeout, String message)
	{
		final JOptionPane pane = new JOptionPane(MAX_CHAR_LINE);
		pane.setMessageType(messageType);
		pane.setMessage(message);
		pane.setOptionType(optionType);

		final JDialog dialog = pane.createDialog(getParent(), getTitle());
		
		// targetOption is an index into the button array, not an option constant: for
		// YES_NO_CANCEL_OPTION, YES gives 0, NO gives 1 and CANCEL gives 2, matching the caption
		// order of getOptionCaption.
		int targetOption = -1;
		
		// A defaultValue with no button under the given optionType throws before anything is
		// shown, such as CANCEL_OPTION with YES_NO_OPTION. An unknown optionType also throws.
		switch(optionType)
		{
			case JOptionPane.DEFAULT_OPTION:
				if(defaultValue != JOptionPane.OK_OPTION)
					throw new IllegalArgumentException("Invalid default value.");
				targetOption = 0;
				break;
			
			case JOptionPane.YES_NO_OPTION:
				if(defaultValue != JOptionPane.YES_OPTION && defaultValue != JOptionPane.NO_OPTION)
					throw new IllegalArgumentException("Invalid default value.");

				if(defaultValue == JOptionPane.YES_OPTION) targetOption = 0;
				else targetOption = 1;
				break;
				
			case JOptionPane.YES_NO_CANCEL_OPTION:
				if(defaultValue != JOptionPane.YES_OPTION && defaultValue != JOptionPane.NO_OPTION && defaultValue != JOptionPane.CANCEL_OPTION)
					throw new IllegalArgumentException("Invalid default value.");

				if(defaultValue == JOptionPane.YES_OPTION) targetOption = 0;
				else if(defaultValue == JOptionPane.NO_OPTION) targetOption = 1;
				else targetOption = 2;
				break;
			
			case JOptionPane.OK_CANCEL_OPTION:
				if(defaultValue != JOptionPane.OK_OPTION  && defaultValue != JOptionPane.CANCEL_OPTION)
					throw new IllegalArgumentException("Invalid default value");
				if(defaultValue == JOptionPane.OK_OPTION) targetOption = 0;
				else targetOption = 1;
				break;
				
			default:
				throw new IllegalArgumentException("Invalid option");
		}
		
		final int initTargetOption = targetOption;  // default button setting
		
		// Custom buttons let the countdown rewrite the default button's text; they follow the same
		// caption order, so initTargetOption selects the right one.
		final JButton options[] = generateOptionButtons(pane, dialog, optionType);
		pane.setOptions(options);
		pane.setInitialValue(options[initTargetOption]);
		
		// An initial delay of 0 makes the first start tick at once, and that tick also takes a
		// second off remain.
		Timer elapseTimer  = new Timer(0, new ActionListener() {
			// Counts down in milliseconds, one second per tick, and is shown in whole seconds by
			// integer division. With timeout 2500 the ticks show 2, 1, 0, then 0 again for remain
			// -500, and that fourth tick clicks the button.
			private int remain = timeout;
			@Override
			public void actionPerformed(ActionEvent e) {
				JButton button = options[initTargetOption];
				// The name keeps the bare caption set in generateOptionButtons, so each tick
				// rebuilds the text from it instead of appending to the previous suffix.
				String caption = button.getName();
				button.setText(caption + " " + "(" + (remain / 1000) +  ")");

				if(remain <= 0 && dialog.isVisible())  // タイムアウト
				{
					// 強制的にボタンをクリックする
					button.doClick();
				}
				remain -= 1000;
			}
		});

		// Changes only the delay between ticks; the initial delay stays 0 until the first activation.
		elapseTimer.setDelay(1000); // msec
		
		// Starting the timer on activation and stopping it on deactivation makes the countdown
		// pause while another window has focus.
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowActivated(WindowEvent e) { // Active
				elapseTimer.start();
				// A reactivation waits a full second before its tick takes the next second off.
				elapseTimer.setInitialDelay(1000);
			}
			@Override
			public void windowDeactivated(WindowEvent e) { // Deactive
				// stop leaves remain untouched, so the countdown resumes from the same number on
				// the next activation.
				elapseTimer.stop();
			}
		});

		dialog.setVisible(true);
		
		// A null value, as when the dialog is closed with its window button, becomes
		// JOptionPane.CLOSED_OPTION.
		if(pane.getValue() == null) setValue(JOptionPane.CLOSED_OPTION);
		else setValue(pane.getValue()); // 設定する
	}
	
	/**
	 * optionType に設定されている値に合わせて、選択肢の文字列の配列を生成します。
	 * @param optionType オプションのタイプ
	 * @return 選択肢の文字列の配列
	 */
	private static String[] getOptionCaption(int optionType)
	{
		// Captions come from the look and feel's UIManager strings. Both button building and
		// compileObject call this, and they rely on this order: OK or Yes first, then No, then
		// Cancel.
		String captions[] = null;
		switch(optionType)
		{
			case JOptionPane.DEFAULT_OPTION:
				captions = new String[] { UIManager.getString("OptionPane.okButtonText") };
				break;
				
			case JOptionPane.YES_NO_OPTION:
				captions = new String[] {
					UIManager.getString("OptionPane.yesButtonText"),
					UIManager.getString("OptionPane.noButtonText")
				};
				break;
			
			case JOptionPane.YES_NO_CANCEL_OPTION:
				captions = new String[] {
					UIManager.getString("OptionPane.yesButtonText"),
					UIManager.getString("OptionPane.noButtonText"),
					UIManager.getString("OptionPane.cancelButtonText")
				};
				break;
				
			case JOptionPane.OK_CANCEL_OPTION:
				captions = new String[] {
					UIManager.getString("OptionPane.okButtonText"),
					UIManager.getString("OptionPane.cancelButtonText")
				};
				break;
				
			default:
				throw new IllegalArgumentException("Invalid option");
		}
		return captions;
	}
	
	private static JButton[] generateOptionButtons(final JOptionPane pane, final JDialog dialog, final int optionType)
	{
		// One listener serves every button; compileObject's int result is boxed to an Integer, so
		// getValue later returns an Integer option constant.
		ActionListener listener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				pane.setValue(compileObject(e.getSource(), optionType));
				dialog.setVisible(false);
			}
		};
		
		String captions[] = getOptionCaption(optionType);
		JButton buttons[] = new JButton[captions.length];
		for(int i = 0; i < buttons.length; i++)
		{
			buttons[i] = new JButton(captions[i]);
			// The name is set equal to the caption so compileObject and the countdown can still
			// identify the button after its text gains the seconds suffix.
			buttons[i].setName(captions[i]);
			buttons[i].setPreferredSize(new Dimension(80, 23));
			buttons[i].addActionListener(listener);
		}
		return buttons;
	}
	
	/**
	 * Compares the button's name with the captions in order, so a name matching neither earlier
	 * caption falls to the last option. With YES_NO_CANCEL_OPTION a button named like the No
	 * caption gives NO_OPTION. DEFAULT_OPTION always yields OK_OPTION without reading the name.
	 */
	private static int compileObject(Object object, int optionType)
	{
		int compiledValue = -1;
		String caption = ((JButton)object).getName();
		String options[] = getOptionCaption(optionType);
		
		switch(optionType)
		{
			case JOptionPane.DEFAULT_OPTION:
				compiledValue = JOptionPane.OK_OPTION;
				break;
			case JOptionPane.YES_NO_OPTION:
				if(caption.equals(options[0])) compiledValue = JOptionPane.YES_OPTION;
				else compiledValue = JOptionPane.NO_OPTION;
				break;
				
			case JOptionPane.YES_NO_CANCEL_OPTION:
				if(caption.equals(options[0])) compiledValue = JOptionPane.YES_OPTION;
				else if(caption.equals(options[1])) compiledValue = JOptionPane.NO_OPTION;
				else compiledValue = JOptionPane.CANCEL_OPTION;
				break;
				
			case JOptionPane.OK_CANCEL_OPTION:
				if(caption.equals(options[0])) compiledValue = JOptionPane.OK_OPTION;
				else compiledValue = JOptionPane.CANCEL_OPTION;
				break;
				
			default:
				throw new IllegalArgumentException("Invalid option type.");
		}
		return compiledValue;
	}
}
