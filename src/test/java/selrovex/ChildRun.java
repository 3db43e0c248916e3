package selrovex;

import javax.swing.JOptionPane;

/**
 * Starts the program in its own process (Application.exit ends the JVM). Prints the text of each
 * message box before closing it; -Dclick=NAME clicks that button once the window shows.
 */
public class ChildRun {

    public static void main(String[] args) {
        Thread watcher = new Thread(() -> {
            while (true) {
                try {
                    JOptionPane pane = Gui.messageBox();
                    System.out.println("DIALOG: " + pane.getMessage());
                    Gui.close(pane);
                } catch (AssertionError timedOut) {
                    // keep watching
                }
            }
        });
        watcher.setDaemon(true);
        watcher.start();
        SelrovexApp.main(args);
        String click = System.getProperty("click");
        if (click != null) {
            Gui.click(Gui.await(() -> Gui.find(Gui.mainFrame(), Gui.named(click))));
        }
    }
}
