package selrovex.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * File utilities
 *
 */
public class FileUtil {
 
    private FileUtil () {
    }

    /**
     * Get all directories under the target directory, including itself.
     *
     * @param path - The target directory path
     * @return List of all directories under the input path
     */
    public static List<String> getDirectories (File path) {
        List<String> list = new ArrayList<String>();

        // A path that is not an existing directory yields an empty list.
        if (path.isDirectory()) {
            list.add(path.getAbsolutePath());
            File[] children = path.listFiles();
            // listFiles returns null when the directory cannot be read
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    // Results come parent first, then each subdirectory depth-first. Files add
                    // nothing because their calls return empty lists.
                    list.addAll(getDirectories(children[i]));
                }
            }

        }

        return list;
    }

    /**
     * Get all files under the target directory.
     *
     * @param path - The target directory path
     * @return all files under the input path
     */
    public static List<File> getFiles (File path) {
        List<File> list = new ArrayList<File>();

        if (path.isDirectory()) {
            File[] children = path.listFiles();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    list.addAll(getFiles(children[i]));
                }
            }
        } else {
            // Only non-directories are collected. Directories that cannot be read add nothing.
            list.add(path);
        }

        return list;
    }

}
