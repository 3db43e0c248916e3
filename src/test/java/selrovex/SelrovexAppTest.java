/*
 * All tests share one launch of the program in this JVM, made in launch(), and run in the fixed
 * order of their @Order values, because they share state. Test 1 relies on the Welcome card still
 * showing from the start. Later tests reuse the start folder and the registry file, which sits
 * next to the token with ".folders" appended. Tests 8 and 9 rewrite the token file, and their
 * finally blocks restore it so that later tests see the full example again. The encrypt helper
 * drives the Encrypt panel on the event thread, answers the message box and waits until the
 * Encrypt button is enabled again.
 */
package selrovex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import selrovex.crypto.CFStatus;
import selrovex.crypto.CryptoAlgo;
import selrovex.crypto.CryptoKeySet;
import selrovex.panels.EncryptPanel;
import selrovex.panels.WelcomePanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The program launched once in this JVM, as the README starts it, with the example token and a
 * folder argument; the tests drive its panels and read its message boxes, files and logs.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SelrovexAppTest {

    /**
     * Path.of throws on a null value, so the class fails to load if SELROVEX_TOKEN or WINDIR is
     * not set.
     */
    private static final Path TOKEN = Path.of(System.getenv("SELROVEX_TOKEN"));
    /**
     * The tests read the registry as lines of "KEY path", one for each encrypted folder.
     */
    private static final Path REGISTRY = Path.of(TOKEN + ".folders");
    private static final Path WINDIR = Path.of(System.getenv("WINDIR"));
    private static String example;
    private static Path startFolder;
    private static JFrame frame;

    @BeforeAll
    static void launch() throws Exception {
        example = Files.readString(Path.of("../stubs/example.token"));
        // The token is written fresh and the old registry and log are deleted, so the contains
        // checks below see only this run.
        Files.writeString(TOKEN, example);
        Files.deleteIfExists(REGISTRY);
        Files.deleteIfExists(Path.of(System.getenv("SMEDLL_LOG")));
        startFolder = Files.createTempDirectory("selrovex-start");
        // Mode "0" with an existing folder starts the Encrypt panel in existing-folder mode with
        // that folder filled in (see tests 2 and 10).
        SelrovexApp.main(new String[] {hex(startFolder.toString()), "0"});
        frame = (JFrame) Gui.mainFrame();
    }

    /** The folder argument: four hex digits per UTF-16 unit. */
    private static String hex(String path) {
        StringBuilder sb = new StringBuilder();
        for (char c : path.toCharArray()) {
            sb.append(String.format("%04X", (int) c));
        }
        return sb.toString();
    }

    private static <T extends Component> T component(Container root, String name) {
        // The component must be both named and showing; Gui.await throws AssertionError after 30
        // seconds without a match.
        return Gui.await(() -> Gui.find(root, Gui.named(name)));
    }

    private static <T extends Component> T component(String name) {
        return component(frame, name);
    }

    private static void onEdt(Runnable runnable) throws Exception {
        // invokeAndWait runs the change on the event thread and returns only when it is done, so
        // the next assertion sees its effect.
        SwingUtilities.invokeAndWait(runnable);
    }

    private static void showEncryptPanel() throws Exception {
        onEdt(() -> SelrovexApp.getApplication().showPanel(EncryptPanel.ID));
    }

    /** Picks the mode, fills in the fields, clicks Encrypt and gives the message box's text. */
    private static String encrypt(String mode, String name, String location) throws Exception {
        showEncryptPanel();
        AbstractButton radio = component(mode);
        onEdt(() -> {
            radio.doClick();
            // Only new-folder mode uses a name, which is why existing-folder callers pass null.
            if (mode.equals("doNewRadioButton")) {
                ((JTextField) component("newFolderNameTextField")).setText(name);
                ((JTextField) component("newLocationTextField")).setText(location);
            } else {
                ((JTextField) component("existLocationTextField")).setText(location);
            }
            ((AbstractButton) component("encryptButton")).doClick();
        });
        // This blocks until the result box shows, then clicks its first button to close it.
        String text = Gui.answer();
        AbstractButton encrypt = component("encryptButton");
        // The button is disabled while the task runs, and Gui.await treats FALSE as "not yet", so
        // the next encrypt call cannot overlap a running task.
        Gui.await(encrypt::isEnabled);
        return text;
    }

    private static String registry() throws Exception {
        // A registry that does not exist yet reads as empty, so a contains check fails cleanly
        // instead of throwing.
        return Files.exists(REGISTRY) ? Files.readString(REGISTRY) : "";
    }

    @Test
    @Order(1)
    void startOpensWelcomeScreenAndWritesLogs() throws Exception {
        // This runs first, while the Welcome card from the start is still the one showing.
        assertTrue(Gui.await(() -> Gui.find(frame, c -> c instanceof WelcomePanel && c.isShowing())) != null);
        assertEquals("Selrovex", frame.getTitle());
        String log = Files.readString(Path.of(System.getenv("SMEDLL_LOG")));
        assertTrue(log.contains(" Program started."), log);
        assertTrue(log.contains("(INFO) Windows directory: " + WINDIR), log);
        File rotatingLog = new File(System.getProperty("user.home"), "Selrovex/0.log");
        assertTrue(rotatingLog.isFile());
        // LogManager holds loggers only weakly, so this checks that the app's file handler still
        // receives records after a collection.
        System.gc();
        Logger.getLogger(SelrovexApp.class.getName()).severe("Logged after a collection.");
        assertTrue(Files.readString(rotatingLog.toPath()).contains("Logged after a collection."));
        assertEquals(CFStatus.SUCCESS, CryptoAlgo.getCFStatus());
    }

    @Test
    @Order(2)
    void startWithFolderArgumentFillsInExistingMode() throws Exception {
        showEncryptPanel();
        // The hex folder argument with mode "0" selects existing-folder mode.
        assertTrue(((AbstractButton) component("doExistRadioButton")).isSelected());
        assertEquals(startFolder.toString(), ((JTextField) component("existLocationTextField")).getText());
    }

    @Test
    @Order(3)
    void welcomeNextShowsEncryptScreen() throws Exception {
        onEdt(() -> SelrovexApp.getApplication().showPanel(WelcomePanel.ID));
        WelcomePanel welcome = Gui.await(() -> Gui.find(frame, c -> c instanceof WelcomePanel && c.isShowing()));
        JTextComponent intro = component(welcome, "introTextPane");
        assertTrue(intro.getText().startsWith("Welcome."));
        Gui.click(component(welcome, "nextButton"));
        EncryptPanel panel = Gui.await(() -> Gui.find(frame, c -> c instanceof EncryptPanel && c.isShowing()));
        assertTrue(((JTextComponent) component(panel, "infoTextPane")).getText().startsWith("Encrypts the chosen folder"));
    }

    @Test
    @Order(4)
    void createNewEncryptedFolder() throws Exception {
        Path location = Files.createTempDirectory("selrovex-new");
        showEncryptPanel();
        JTable table = component("keyListTable");
        // With the key table's first column moved to the last view position, encryption must still
        // succeed and record the first row's key; the later moveColumn restores the order.
        onEdt(() -> table.moveColumn(0, 2));
        assertEquals("The new encrypted folder was created.", encrypt("doNewRadioButton", "Secret", location.toString()));
        onEdt(() -> table.moveColumn(2, 0));
        Path created = location.resolve("Secret");
        assertTrue(Files.isDirectory(created));
        // A registry line is the key, one space, the absolute folder path and a newline.
        assertTrue(registry().contains("00112233445566778899AABBCCDDEEFF " + created + "\n"));
        // A new folder inside an encrypted one is refused, and nothing is created on disk.
        assertEquals("A parent folder is already encrypted.", encrypt("doNewRadioButton", "Inner", created.toString()));
        assertFalse(Files.exists(created.resolve("Inner")));
    }

    @Test
    @Order(5)
    void encryptExistingFolder() throws Exception {
        Path folder = Files.createTempDirectory("selrovex-existing");
        // A subfolder with a file checks that encryption walks into subfolders: the sub folder
        // gets its own registry line, and b.txt still reads back as "b".
        Files.createDirectories(folder.resolve("sub"));
        Files.writeString(folder.resolve("a.txt"), "a");
        Files.writeString(folder.resolve("sub/b.txt"), "b");
        assertEquals("The folder was encrypted.", encrypt("doExistRadioButton", null, folder.toString()));
        assertTrue(registry().contains(" " + folder + "\n"));
        assertTrue(registry().contains(" " + folder.resolve("sub") + "\n"));
        assertEquals("b", Files.readString(folder.resolve("sub/b.txt")));
        // The first child of the status bar is the message label, which shows the task's last
        // message.
        JLabel status = (JLabel) ((Container) SelrovexApp.getApplication().getMainView().getStatusBar()).getComponent(0);
        assertEquals("The folder was encrypted.", status.getText());
        assertEquals("This folder is already encrypted.", encrypt("doExistRadioButton", null, folder.toString()));
    }

    @Test
    @Order(6)
    void newFolderChecks() throws Exception {
        String place = startFolder.toString();
        // A name of only a space counts as empty, so both missing inputs give the combined
        // message.
        assertEquals("Please enter a folder name and choose a location.", encrypt("doNewRadioButton", " ", ""));
        assertEquals("Please enter a folder name.", encrypt("doNewRadioButton", "", place));
        assertEquals("Please choose a location.", encrypt("doNewRadioButton", "x", ""));
        // Name and location come to exactly 246 characters (for a 40-character location, a
        // 206-character name), and that length is already refused.
        assertEquals("The folder name and the location are too long together.",
                encrypt("doNewRadioButton", "n".repeat(246 - place.length()), place));
        assertEquals("This location is not allowed: it is a system folder.",
                encrypt("doNewRadioButton", "x", WINDIR.resolve("system32").toString()));

        JTextField name = component("newFolderNameTextField");
        onEdt(() -> {
            name.setText("n".repeat(130));
            // Typed keys pass through the field's input filter, unlike setText: ':' and '/' are
            // dropped, and so is 'c', which would be the 133rd character, so the text ends at 132
            // characters.
            for (char c : "a:b/c".toCharArray()) {
                name.dispatchEvent(new KeyEvent(name, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
            }
        });
        assertEquals("n".repeat(130) + "ab", name.getText());
    }

    @Test
    @Order(7)
    void existingFolderChecks() throws Exception {
        Path file = Files.createTempFile("selrovex", ".txt");
        // createDirectories succeeds when the folder already exists, so this works whether or not
        // WINDIR holds Fonts.
        Path windows = Files.createDirectories(WINDIR.resolve("Fonts"));
        assertEquals("Please choose a folder.", encrypt("doExistRadioButton", null, ""));
        assertEquals("This is not a valid folder.", encrypt("doExistRadioButton", null, file.toString()));
        String notAllowed = "This folder is not allowed: it is a system folder or a drive root.";
        assertEquals(notAllowed, encrypt("doExistRadioButton", null, windows.toString()));
        // A drive root gets the same refusal as a system folder.
        assertEquals(notAllowed, encrypt("doExistRadioButton", null, "/"));
    }

    @Test
    @Order(8)
    void driverCodesForKeyAndAlgorithmTheTokenLacks() throws Exception {
        String place = Files.createTempDirectory("selrovex-codes").toString();
        try {
            // With key 1's line removed from the token, encryption fails at the key lookup.
            Files.writeString(TOKEN, example.replace("key 1 00112233445566778899AABBCCDDEEFF Staff", ""));
            assertEquals("Encryption failed.\nThe key could not be read from the driver.",
                    encrypt("doNewRadioButton", "k", place));
            // Changing this token text makes the algorithm lookup fail instead.
            Files.writeString(TOKEN, example.replace("{5E1A0C3B", "{00000000"));
            assertEquals("Encryption failed.\nThe algorithm could not be read from the driver.",
                    encrypt("doNewRadioButton", "a", place));
        } finally {
            Files.writeString(TOKEN, example);
        }
        // Failed runs add no registry line for the folder.
        assertFalse(registry().contains(place));
    }

    @Test
    @Order(9)
    void statusesReadFromTheDriver() throws Exception {
        try {
            // REPLACE_EXISTING overwrites a ".away" file left by an earlier run; with the token
            // gone, both classes report IN_ACTIVE.
            Files.move(TOKEN, Path.of(TOKEN + ".away"), StandardCopyOption.REPLACE_EXISTING);
            // Each constructor reads the driver again and updates the static status that
            // getCFStatus returns.
            new CryptoAlgo();
            assertEquals(CFStatus.IN_ACTIVE, CryptoAlgo.getCFStatus());
            new CryptoKeySet();
            assertEquals(CFStatus.IN_ACTIVE, CryptoKeySet.getCFStatus());
            // Once every algorithm line is removed, the driver still answers, but with code 210,
            // and both calls are recorded in the detail log.
            Files.writeString(TOKEN, example.replaceAll("(?m)^algorithm .*$", ""));
            new CryptoAlgo();
            assertEquals(CFStatus.UNDEFINED, CryptoAlgo.getCFStatus());
            assertEquals("get_algorithm_id(): 210; report_error_code(): 210", CryptoAlgo.getDetailLog());
        } finally {
            Files.writeString(TOKEN, example);
            // Constructing both classes again after restoring the token resets their static state
            // for the tests that follow.
            new CryptoAlgo();
            new CryptoKeySet();
        }
        assertEquals(CFStatus.SUCCESS, CryptoAlgo.getCFStatus());
        assertEquals(38, CryptoAlgo.getAlgoId().length);
        // The example token holds two keys.
        assertEquals(2, CryptoKeySet.getCryptoKeySet().size());
    }

    @Test
    @Order(10)
    void folderArgumentDecoding() throws Exception {
        String folder = startFolder.toString();
        AtomicReference<EncryptPanel> panel = new AtomicReference<>();
        // This panel is never added to the frame, so the lookups use Gui.find without the showing
        // check and without waiting.
        onEdt(() -> panel.set(new EncryptPanel(new String[] {hex(folder), "1"})));
        assertTrue(((AbstractButton) Gui.find(panel.get(), c -> "doNewRadioButton".equals(c.getName()))).isSelected());
        assertEquals(folder, ((JTextField) Gui.find(panel.get(), c -> "newLocationTextField".equals(c.getName()))).getText());

        // A folder that does not exist, or a mode other than "0" or "1", is ignored: the panel
        // opens in new-folder mode with an empty existing-folder field.
        for (String[] ignored : new String[][] {{hex(folder + "/none"), "0"}, {hex(folder), "2"}}) {
            onEdt(() -> panel.set(new EncryptPanel(ignored)));
            assertTrue(((AbstractButton) Gui.find(panel.get(), c -> "doNewRadioButton".equals(c.getName()))).isSelected());
            assertEquals("", ((JTextField) Gui.find(panel.get(), c -> "existLocationTextField".equals(c.getName()))).getText());
        }
    }

    @Test
    @Order(11)
    void keyTableRows() throws Exception {
        showEncryptPanel();
        JTable table = component("keyListTable");
        assertEquals(2, table.getRowCount());
        assertEquals("Staff", table.getValueAt(0, 0));
        // The model holds the level as a Byte, so the expected value is cast to byte before
        // boxing.
        assertEquals((byte) 1, table.getValueAt(0, 1));
        assertEquals("00112233445566778899AABBCCDDEEFF", table.getValueAt(0, 2));
        assertEquals("Management", table.getValueAt(1, 0));
        assertEquals("F0E1D2C3B4A5968778695A4B3C2D1E0F", table.getValueAt(1, 2));
        // The model value is a byte, but the renderer shows it as "Level: n".
        JLabel level = (JLabel) table.prepareRenderer(table.getCellRenderer(1, 1), 1, 1);
        assertEquals("Level: 3", level.getText());
    }
}
