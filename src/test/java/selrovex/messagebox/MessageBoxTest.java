/*
 * The test checks that MessageBox.show blocks until its timeout (2000 ms here) runs out and then
 * records the default option as the value.
 */
package selrovex.messagebox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

class MessageBoxTest {

    @Test
    void defaultButtonIsClickedWhenTimeRunsOut() {
        MessageBox box = new MessageBox();
        // The preemptive timeout runs the call on another thread, so a box that never closes fails
        // the test after 30 seconds instead of hanging it.
        long elapsed = assertTimeoutPreemptively(Duration.ofSeconds(30), () -> {
            long start = System.currentTimeMillis();
            box.show(JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, JOptionPane.NO_OPTION, 2000, "Go on?");
            return System.currentTimeMillis() - start;
        });
        assertEquals(JOptionPane.NO_OPTION, box.getValue());
        // The 1900 ms lower bound allows for timer granularity while still showing that the box
        // waited out the timeout.
        assertTrue(elapsed >= 1900, "elapsed " + elapsed);
    }
}
