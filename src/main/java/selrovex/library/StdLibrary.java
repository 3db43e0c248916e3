package selrovex.library;

/**
 * Enables derived classes to receive the FAIL value.
 */
public class StdLibrary extends Library
{
    /**
     * Standard FAIL value.
     */
    public static final Integer FAILURE = 0x00000000;

    /**
     * @param libraryPath The complete path of the physical library file.
     */
    public StdLibrary(String libraryPath)
    {
        // Zero is FAILURE here, while PropLibrary treats zero as SUCCESS. Check which base a
        // wrapper extends.
        super(libraryPath);
    }

}
