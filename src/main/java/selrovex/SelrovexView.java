package selrovex;

import selrovex.panels.EncryptPanel;
import selrovex.panels.WelcomePanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import org.jdesktop.application.FrameView;
import org.jdesktop.application.SingleFrameApplication;
import org.jdesktop.application.TaskMonitor;

/**
 * Main window: the Welcome and Encrypt panels as cards, opening on the Welcome card, over a
 * status line that shows the running task's message and progress.
 */
public class SelrovexView extends FrameView {

    private final CardLayout cardLayout = new CardLayout();
    private final JPanel cardPanel = new JPanel(cardLayout);

    /**
     * @param app  the application
     * @param args command-line arguments, handed on to the Encrypt panel
     */
    public SelrovexView(SingleFrameApplication app, String[] args) {
        super(app);
        cardPanel.add(new WelcomePanel(), WelcomePanel.ID);
        cardPanel.add(new EncryptPanel(args), EncryptPanel.ID);
        setComponent(cardPanel);

        final JLabel statusMessageLabel = new JLabel(" ");
        final JProgressBar progressBar = new JProgressBar();
        JPanel statusPanel = new JPanel(new BorderLayout());
        statusPanel.add(statusMessageLabel, BorderLayout.CENTER);
        statusPanel.add(progressBar, BorderLayout.EAST);
        setStatusBar(statusPanel);

        // The monitor follows the foreground task, such as EncryptTask, and hands on its
        // message and progress.
        TaskMonitor taskMonitor = new TaskMonitor(getContext());
        taskMonitor.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if ("message".equals(evt.getPropertyName())) {
                    statusMessageLabel.setText((String) evt.getNewValue());
                } else if ("progress".equals(evt.getPropertyName())) {
                    progressBar.setValue((Integer) evt.getNewValue());
                }
            }
        });
    }

    /**
     * Shows the panel registered under the given identifier.
     * @param id identifier of the panel (WelcomePanel.ID or EncryptPanel.ID)
     */
    public void showPanel(String id) {
        cardLayout.show(cardPanel, id);
    }
}
