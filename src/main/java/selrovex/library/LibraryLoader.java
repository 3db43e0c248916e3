package selrovex.library;

import com.sun.jna.NativeLibrary;

import java.util.HashMap;
import java.util.Map;

/**
 * Retrieve a singleton to represent one DLL file.
 */
public class LibraryLoader
{
    /**
     * The library map.
     */
    private Map<String, NativeLibrary> mapLibrary = new HashMap<>();

    /**
     * @param libraryPath The physical library file path.
     * @return The cached or newly loaded native library.
     */
    public synchronized NativeLibrary getInstance(String libraryPath) throws Error, Exception
    {
        // Keys are upper-cased so paths that differ only in case share one entry. The path as
        // given is still what gets loaded.
        NativeLibrary library = this.mapLibrary.get(libraryPath.toUpperCase());

        if (library == null)
        {
            // If loading throws, put is skipped, nothing is cached and the next call tries again.
            library = NativeLibrary.getInstance(libraryPath);
            this.mapLibrary.put(libraryPath.toUpperCase(), library);
        }
        return library;
    }
}
