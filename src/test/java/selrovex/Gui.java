package selrovex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Test helpers: wait for the program's windows, find their components, answer message boxes. */
final class Gui {

    private Gui() {
    }

    /** Polls until the supplier gives a value, for at most 30 seconds. */
    static <T> T await(Supplier<T> supplier) {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            T value = supplier.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    @SuppressWarnings("unchecked")
    static <T extends Component> T find(Container root, Predicate<Component> test) {
        for (Component child : root.getComponents()) {
            if (test.test(child)) {
                return (T) child;
            }
            if (child instanceof Container) {
                T found = find((Container) child, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static Predicate<Component> named(String name) {
        return c -> name.equals(c.getName()) && c.isShowing();
    }

    static Frame mainFrame() {
        return await(() -> {
            for (Frame frame : Frame.getFrames()) {
                if (frame.isShowing()) {
                    return frame;
                }
            }
            return null;
        });
    }

    static void click(AbstractButton button) {
        SwingUtilities.invokeLater(button::doClick);
    }

    /** Waits for a shown message box. */
    static JOptionPane messageBox() {
        return await(() -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    return (JOptionPane) find((Container) window, c -> c instanceof JOptionPane);
                }
            }
            return null;
        });
    }

    /** Clicks the first button of the message box and waits until it is closed. */
    static void close(JOptionPane pane) {
        click(find(pane, c -> c instanceof AbstractButton));
        await(() -> !pane.isShowing());
    }

    /** Waits for a message box, closes it and gives its text. */
    static String answer() {
        JOptionPane pane = messageBox();
        String text = String.valueOf(pane.getMessage());
        close(pane);
        return text;
    }
}
