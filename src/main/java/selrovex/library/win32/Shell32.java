/*
 * Exposes SHGetFolderPathA, passing its four integers and the caller's byte buffer to the
 * inherited invokeInteger.
 */
package selrovex.library.win32;

import selrovex.library.StdLibrary;

public class Shell32 extends StdLibrary {

	public Shell32()
	{
		super("Shell32");
	}
	
	public Integer SHGetFolderPath(int hwndOwner, int nFolder, int hToken, int dwFlags, byte[] pszPath)
	{
		String funcName = "SHGetFolderPathA";
		Object[] args = {hwndOwner, nFolder, hToken, dwFlags, pszPath};
		return invokeInteger(funcName, args);
	}
}
