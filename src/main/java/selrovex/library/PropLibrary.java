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

    /**
     * A failed load, lookup or call gives -1 instead of null, so the wrappers' int results get an
     * error code instead of throwing NullPointerException.
     */
    @Override
    protected Integer invokeInteger(String funcName, Object[] args)
    {
        Integer retval = super.invokeInteger(funcName, args);
        return (retval == null) ? Integer.valueOf(-1) : retval;
    }
}
