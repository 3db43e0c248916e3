package selrovex.panels.filechooser;

import selrovex.SelrovexApp;
import selrovex.library.win32.Kernel32;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * Filter for choose actions.
 * Only allow the user to select the valid directories.
 * Cannot select Windows System directories.
 *
 */
public class EncryptPathFilter extends FileFilter {

    /**
     * Windows System directory
     */
    private final String sysdir;

    /**
     * Windows directory
     */
    private final String windir;

    /**
     * String for this filter
     */
    private final String description;

    /**
     * Set description, Windows System directory, and Windows directory
     */
    public EncryptPathFilter () {
        ResourceMap resourceMap =
                Application.getInstance(SelrovexApp.class)
                .getContext().getResourceMap();
        description = resourceMap.getString("msg_017",
                new Object[] {});

        sysdir = getSystemDirectory();
        windir = getWindowDirectory();
    }

    /**
     * Accepts directories that are not Windows directories.
     *
     * @param f - File selected
     * @return true - when a valid directory (non-Windows system)
     */
    @Override
    public boolean accept(File f) {
        // Plain files are never accepted, so only directories can be chosen.
        return (f.isDirectory() && !isIllegalFolder(f));
    }

    /**
     * Localized description taken from the application resources.
     * 
     * @return Text that can be shown in the selector
     */
    @Override
    public String getDescription() {
        return description;
    }

    /**
     * Get the Windows System directory string from system dll
     * 
     * @return Windows System directory
     */
    protected String getSystemDirectory () {
        String dir = "";
        Kernel32 lib = new Kernel32 ();
        // Room for 32767 bytes. Unused bytes stay zero, and trim() strips characters up to U+0020,
        // so those trailing NULs are removed along with any spaces.
        byte[] dat = new byte[Kernel32.MAX_PATH];

        int retcode = lib.GetSystemDirectory(dat, dat.length);
        // If the call fails, the empty string is returned instead of the buffer contents.
        if (retcode != lib.FAILURE.intValue())
            dir = new String(dat).trim();

        return dir;
    }

    /**
     * Get the Windows directory string from system dll
     *
     * @return Windows directory
     */
    protected String getWindowDirectory () {
        String dir = "";
        Kernel32 lib = new Kernel32 ();
        byte[] dat = new byte[Kernel32.MAX_PATH];

        int retcode = lib.GetSystemWindowsDirectory(dat, dat.length);
        if (retcode != lib.FAILURE.intValue())
            dir = new String(dat).trim();

        return dir;
    }

    /**
     * Check if the directory belongs to Windows (SYSDIR, WINDIR)
     *
     * @param f - The directory
     * @return true if the directory is Windows
     */
    protected boolean isIllegalFolder (File f) {
        boolean illegal = true;

        String path = f.getPath();
        // This is a plain, case-sensitive text prefix test. Any path beginning with either
        // directory's text is rejected, including a sibling that only shares the prefix. A path
        // written in different letter case is not rejected.
        illegal = path.startsWith(sysdir)
                || path.startsWith(windir);

        return illegal;
    }
}
