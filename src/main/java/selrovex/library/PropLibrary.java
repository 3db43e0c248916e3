package selrovex.library;

/**
 * Enables derived classes to receive the SUCCEED value.
 */
public class PropLibrary extends Library
{
    /**
     * The Proprietary SUCCEED value.
     */
    public static final Integer SUCCESS = 0x000000;

    /**
     * @param libraryPath The complete path of the physical library file.
     */
    public PropLibrary(String libraryPath)
    {
        // The path is not checked here. A null or empty path only fails at the first native call.
        super(libraryPath);
    }
}
