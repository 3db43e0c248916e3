/*
 * Exposes two Kernel32 directory functions; each passes the caller's byte buffer and its size to
 * the ANSI-named export through the inherited invokeInteger and returns that integer.
 */
package selrovex.library.win32;

import selrovex.library.StdLibrary;

/**
 * 
 * System Function
 */
public class Kernel32 extends StdLibrary {

	static public final int MAX_PATH				= 32767;
	
	public Kernel32()
	{
		super("Kernel32");
	}
	
	public int GetSystemDirectory(byte[] lpBuffer, int uSize)
	{
		String funcName = "GetSystemDirectoryA";
		Object[] args = {lpBuffer, uSize};
		
		return invokeInteger(funcName, args);
	}

	
	public int GetSystemWindowsDirectory(byte[] lpBuffer, int uSize)
	{
		String funcName = "GetSystemWindowsDirectoryA";
		Object[] args = {lpBuffer, uSize};
		
		return invokeInteger(funcName, args);
	}

}
