package selrovex.library;

import com.sun.jna.Function;
import com.sun.jna.NativeLibrary;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base for JNA wrappers. Functions are found by name in a native library from a shared cache, and
 * errors go to a replaceable handler instead of being thrown.
 */
public abstract class Library
{
    /**
     * Predefined TRUE value.
     */
    public static final Integer TRUE = Integer.valueOf(1);

    /**
     * Predefined FALSE value.
     */
    public static final Integer FALSE = Integer.valueOf(0x00000000);

    /**
     * Return value of invoke method when error occurred.
     */
    public static final Object INVOKE_ERROR = null;

    /**
     * Shared by all subclasses, so each path is loaded once and then reused.
     */
    private static LibraryLoader libraryLoader = new LibraryLoader();

    private static ThrowableHandler throwableHandler = new DefaultThrowableHandler();

    /**
     * The physical library file path.
     */
    private String libraryPath = null;

    /**
     * @param libraryPath The library physical path.
     */
    public Library(String libraryPath)
    {
        setLibraryPath(libraryPath);
    }

    /**
     * @return The physical library file path.
     * @throws IllegalArgumentException If no library path is set.
     */
    protected synchronized String getLibraryPath()
    {
        // A null or empty path ends up here. getLibrary catches this and logs it.
        if ((this.libraryPath == null) || (this.libraryPath.length() == 0))
        {
            throw new IllegalArgumentException("No library specified.");
        }
        return this.libraryPath;
    }

    /**
     * Set the physical library file path.
     *
     * @param libraryPath The physical file path.
     */
    protected synchronized void setLibraryPath(String libraryPath)
    {
        this.libraryPath = libraryPath;
    }

    /**
     * Returns the library assembly throwable handler.
     *
     * @return The current throwable handler object.
     * @throws NullPointerException If no throwable handler specified.
     */
    public static synchronized ThrowableHandler getThrowableHandler() throws NullPointerException
    {
        // Reached when setThrowableHandler was given null. Any catch block that reports through
        // the handler then throws this instead.
        if (Library.throwableHandler == null)
        {
            throw new NullPointerException("No ThrowableHandler specified.");
        }
        return Library.throwableHandler;
    }

    /**
     * Set the library throwable handler.
     *
     * @param handler The new handler, can be null.
     */
    public static synchronized void setThrowableHandler(ThrowableHandler handler)
    {
        // Accepts null, but then every later report throws NullPointerException.
        Library.throwableHandler = handler;
    }

    /**
     * @return The loaded native library, or null if loading failed.
     */
    private NativeLibrary getLibrary()
    {
        // Returns null on any failure. The caller's getFunction then throws NullPointerException,
        // which its catch blocks pass to the handler.
        NativeLibrary library = null;
        try
        {
            library = Library.libraryLoader.getInstance(getLibraryPath());
        } catch (IllegalArgumentException ex)
        {
            // A missing path is logged directly instead of going to the handler.
            Logger.getLogger(Library.class.getName()).log(Level.SEVERE, null, ex);

        } catch (Exception ex)
        {
            getThrowableHandler().onException(ex);
        } catch (Error err)
        {
            getThrowableHandler().onError(err);
        }
        return library;
    }

    /**
     * Failures are only reported to the handler. The caller gets no signal.
     */
    protected void invokeVoid(String funcName, Object[] args)
    {
        try
        {
            Function func = getLibrary().getFunction(funcName);
            func.invokeVoid(args);
        } catch (Error err)
        {
            getThrowableHandler().onError(err);
        } catch (Exception ex)
        {
            getThrowableHandler().onException(ex);
        }
    }

    protected Integer invokeInteger(String funcName, Object[] args)
    {
        // Stays null if loading, lookup or the call fails, so null is the error result.
        Integer retval = (Integer) Library.INVOKE_ERROR;
        try
        {
            Function func = getLibrary().getFunction(funcName);
            retval = func.invokeInt(args);
        } catch (Error err)
        {
            getThrowableHandler().onError(err);
        } catch (Exception ex)
        {
            getThrowableHandler().onException(ex);
        }
        return retval;
    }

    protected Long invokeLong(String funcName, Object[] args)
    {
        Long retval = (Long) Library.INVOKE_ERROR;
        try
        {
            Function func = getLibrary().getFunction(funcName);
            retval = func.invokeLong(args);
        } catch (Error err)
        {
            getThrowableHandler().onError(err);
        } catch (Exception ex)
        {
            getThrowableHandler().onException(ex);
        }
        return retval;
    }

    protected String invokeString(String funcName, Object[] args)
    {
        String retval = (String) Library.INVOKE_ERROR;
        try
        {
            Function func = getLibrary().getFunction(funcName);
            // false asks for a narrow byte C string, not a wide one.
            retval = func.invokeString(args, false);
        } catch (Error err)
        {
            getThrowableHandler().onError(err);
        } catch (Exception ex)
        {
            getThrowableHandler().onException(ex);
        }
        return retval;
    }

    /**
     * Encapsules the onException and onError functions.
     */
    public abstract static class ThrowableHandler
    {
        public abstract void onError(Throwable throwable);

        public abstract void onException(Throwable throwable);
    }

    /**
     * Assembly's throwable handler.
     */
    private static class DefaultThrowableHandler extends ThrowableHandler
    {
        @Override
        public void onError(Throwable throwable)
        {
            Logger.getLogger(Library.class.getName()).log(Level.SEVERE, null, throwable);
        }

        @Override
        public void onException(Throwable throwable)
        {
            Logger.getLogger(Library.class.getName()).log(Level.SEVERE, null, throwable);
        }
    }
}
