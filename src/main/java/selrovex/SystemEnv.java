package selrovex;

import selrovex.library.win32.Kernel32;

import java.io.File;

/**
 * Provides information about the running system environment.
 */
public class SystemEnv {

    private static final String windir;
    private static final String sysdir;
    private static final String tmpdir;
    private static final File[] roots;

    static {
        // Get Windows directory
        Kernel32 lib = new Kernel32();
        // Each directory lookup gets a 32767-byte buffer.
        byte[] windat = new byte[Kernel32.MAX_PATH];
        // A result of zero or less is a failure. The exception aborts class initialization, so the
        // first use fails with ExceptionInInitializerError and later uses with
        // NoClassDefFoundError.
        if(lib.GetSystemWindowsDirectory(windat, windat.length) <= 0) {
            throw new RuntimeException("Unable to retrieve the location of windows directory.");
        }
        // The bytes are decoded with the platform default charset. trim() removes the unused zero
        // bytes after the path, since it strips every character up to U+0020.
        windir = new String(windat).trim();
        // Get system directory
        byte[] sysdat = new byte[Kernel32.MAX_PATH];
        if(lib.GetSystemDirectory(sysdat, sysdat.length) <= 0) {
            throw new RuntimeException("Unable to retrieve the location of system directory");
        }
        sysdir = new String(sysdat).trim();
        // Get temporary directory
        tmpdir = System.getProperty("java.io.tmpdir");
        // Get root path
        roots = File.listRoots();
    }

    /**
     * This class is not allowed to create instance.
     * This method is not used.
     */
    private SystemEnv() {
    }

    /**
     * Get Windows path.
     * @return directory path
     */
    public static String getWindowsPath() {
        return windir;
    }

    /**
     * Get Windows system path.
     * @return directory path
     */
    public static String getSystemPath() {
        return sysdir;
    }

    /**
     * Get temporary path.
     * @return directory path
     */
    public static String getTemporaryPath() {
        return tmpdir;
    }

    /**
     * Get list of root drives.
     * @return root drive's path
     */
    public static File[] getRoots() {
        return roots;
    }
}
