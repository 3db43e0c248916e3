/*
 * Sends log calls to one Smedll instance shared by every caller. init_log passes the application
 * name, and debug_log only forwards to write_log, which returns Smedll's integer result.
 */
package selrovex.library.wrapper;

import selrovex.library.proprietary.Smedll;

public class BlackBox
{
    private static final Smedll smedll = new Smedll();

    private BlackBox() {}


    public synchronized static void init_log(String appname)
    {
        smedll.jInit_log(appname);
    }

    public static int write_log(String logstring)
    {
        return smedll.jWrite_log(logstring);
    }

    public static synchronized void
        debug_log(String logstring) 
        {
            BlackBox.write_log(logstring);
        }
}
