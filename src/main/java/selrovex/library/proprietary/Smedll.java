/*
 * Wraps the logging and version functions of the "smedll" native library in the same way the
 * crypto wrappers do. jInit_log and jDebug_log use invokeVoid, so a failure reaches only the
 * throwable handler. jWrite_log and read_oem_version get -1 on failure from PropLibrary.
 */
package selrovex.library.proprietary;

import selrovex.SelrovexApp;
import selrovex.library.PropLibrary;

public class Smedll extends PropLibrary {
    /**
     * Written in the dotted form that VersionChecker.validateVersion compares.
     */
    public static final String MIN_REQUIRE_VERSION = "1.0.0.74";
    public static final int PARTNER_CEINFOSYS = 0;
    public static final int PARTNER_CANON = 1;
    public static final int PARTNER_WINTERTHUR = 2;

    public Smedll() {
        super(SelrovexApp.getResource("smedll"));
    }

    public void jInit_log (String appName) {
        String funcName = "jInit_log";
        Object[] args = {appName};

        invokeVoid(funcName,args);
    }

    /**
     * Returns Integer, but the PropLibrary override means the value is -1 on failure rather than
     * null.
     */
    public Integer jWrite_log (String message) {
        String funcName = "jWrite_log";
        Object[] args = {message};

        return invokeInteger(funcName,args);
    }

    public void jDebug_log (String message) {
        String funcName = "jDebug_log";
        Object[] args = {message};

        invokeVoid(funcName,args);
    }

    public int read_oem_version() {
        String funcName = "read_oem_version";
        Object[] args = null;

        return invokeInteger(funcName,args);
    }
}
