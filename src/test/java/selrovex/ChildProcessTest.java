/*
 * Each test starts the program in a separate JVM through ChildRun, for runs that end the program
 * or must not share its start-up state. The run helper gives every child a fresh temporary
 * directory as user.home. That directory holds the token file and the smedll log, whose paths
 * reach the child through SELROVEX_TOKEN and SMEDLL_LOG, next to the SMEDLL_OEM value. ChildRun
 * prints each message box as "DIALOG: text", so one returned string, the output followed by the
 * log, carries both the dialogs and the log lines for the assertions.
 */
package selrovex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** Runs that end the program, each in a process of its own, with its own token and log. */
class ChildProcessTest {

    private static final Path EXAMPLE_TOKEN = Path.of("../stubs/example.token").toAbsolutePath();

    /** Starts the program; token null means no token file. Gives its output, then the smedll log. */
    private static String run(String token, String oem, String... options) throws Exception {
        // A new directory per run keeps one run's token and log out of every other run.
        Path dir = Files.createTempDirectory("selrovex-child");
        List<String> command = new ArrayList<>(List.of(
                System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"),
                "-Djna.library.path=" + new File("").getAbsolutePath(),
                "-Duser.home=" + dir));
        // The options are JVM flags and must come before the main class name, or the child would
        // get them as program arguments.
        command.addAll(List.of(options));
        command.add(ChildRun.class.getName());
        // Merging stderr into stdout means a single read drains the child, so a full stderr pipe
        // cannot stall it.
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
        Path log = dir.resolve("smedll.log");
        builder.environment().put("SMEDLL_LOG", log.toString());
        builder.environment().put("SMEDLL_OEM", oem);
        // The token path is set even when token is null, so the child then looks for a file that
        // does not exist.
        builder.environment().put("SELROVEX_TOKEN", dir.resolve("token").toString());
        if (token != null) {
            Files.writeString(dir.resolve("token"), token);
        }
        Process process = builder.start();
        // readAllBytes returns only once the child closes its output, so the 60-second wait below
        // mostly confirms that it has exited.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, process.exitValue(), output);
        // If the child never wrote its log, readString throws and the test fails.
        return output + Files.readString(log);
    }

    @Test
    void startIsRefusedWithoutTokenOrKeys() throws Exception {
        String inactive = run(null, "0");
        assertTrue(inactive.contains("DIALOG: This program is not activated on this computer."), inactive);
        assertTrue(inactive.contains("(INFO) Application is not activated on computer."), inactive);

        String example = Files.readString(EXAMPLE_TOKEN);
        // With the multiline flag, every line starting with "key " is blanked and the rest of the
        // token is kept.
        String noKey = run(example.replaceAll("(?m)^key .*$", ""), "0");
        assertTrue(noKey.contains("DIALOG: No key was found."), noKey);
        assertTrue(noKey.contains("(INFO) No keys was found."), noKey);

        Path noDriver = Files.createTempDirectory("selrovex-nodriver");
        Files.copy(Path.of("smedll"), noDriver.resolve("smedll"));
        // The child runs with user.dir set to a folder that holds only a copy of smedll; both
        // driver codes are then expected to be -1.
        String missing = run(example, "0", "-Duser.dir=" + noDriver);
        assertTrue(missing.contains("DIALOG: An undefined error occurred."), missing);
        assertTrue(missing.contains("(ERR)  Undefined error code. get_algorithm_id(): -1; report_error_code(): -1"), missing);
    }

    @Test
    void exitButtonEndsTheProgram() throws Exception {
        String output = run(Files.readString(EXAMPLE_TOKEN), "0", "-Dclick=exitButton");
        assertTrue(output.contains(" Application ended.\n"), output);
    }

    @Test
    void japaneseLocaleBecomesEnglishUnlessOemIsOne() throws Exception {
        String token = Files.readString(EXAMPLE_TOKEN);
        String[] japanese = {"-Duser.language=ja", "-Duser.country=JP", "-Dclick=exitButton"};
        // Under OEM 0 a Japanese system locale falls back to en, and under OEM 1 it stays ja_JP.
        assertTrue(run(token, "0", japanese).contains("(INFO) Applied locale   : en\n"));
        assertTrue(run(token, "1", japanese).contains("(INFO) Applied locale   : ja_JP\n"));
    }
}
