/*
 * Typed wrappers over functions of the native crypto library. The library path is
 * SelrovexApp.getResource applied to the name SelrovexAppInfo supplies. Each wrapper packs its
 * parameters into an argument array and calls the native function of the same name through
 * PropLibrary.invokeInteger. That returns the native int, or -1 when loading, lookup or the call
 * fails. The native side fills array and ByteByReference arguments in place.
 */
package selrovex.library.proprietary;

import com.sun.jna.ptr.ByteByReference;

import selrovex.SelrovexApp;
import selrovex.SelrovexAppInfo;
import selrovex.library.PropLibrary;

public class CryptoLib extends PropLibrary {
    /**
     * Matches the 245-character path limit noted on set_directory_encrypted.
     */
    public static final int MAX_PATH = 245;
    /**
     * Static, so the name is read once, when the class is initialized.
     */
    private static final String LibraryName = SelrovexAppInfo.getCryptoLibName();

    public CryptoLib() {
        super(SelrovexApp.getResource(LibraryName));
    }

    /**
     * CryptoAlgo passes a three-int dat and reads it back after a SUCCESS return.
     */
    public int get_algorithm_id (int[] dat, byte[] algo_description, byte[] algo_id, byte first_next) {
        String funcName = "get_algorithm_id";
        Object[] args = {dat, algo_description, algo_id, first_next};

        return invokeInteger(funcName,args);
    }

    public int get_dll_version () {
        //get dll version
        String funcName = "get_dll_version";
        // A null argument array calls the native function with no parameters.
        Object[] args = null;

        return invokeInteger(funcName,args);
    }

    public int get_safelan_data (
            byte first_next, // 0x00 : first,   0x01 : next
            byte[] key_name,
            byte[] key_label,
            ByteByReference key_hierarchy) {
        String funcName = "get_safelan_data";
        Object[] args = {first_next, key_name, key_label, key_hierarchy};

        return invokeInteger(funcName,args);
    }

    /**
     * The path goes in as a char array with an explicit length rather than as a String.
     */
    public int set_directory_encrypted (
            char[] path, // max 245 chars
            int pathLen, // max 245
            String KeyLable,
            byte[] Algo,
            int AlgoLen,
            int bNew) {
        String funcName = "set_directory_encrypted";
        Object[] args = {path, pathLen, KeyLable, Algo, AlgoLen, bNew};

        return invokeInteger(funcName,args);
    }

    /**
     * Callers read this only after another call has failed, to get a more detailed code.
     */
    public int report_error_code() {
        String funcName = "report_error_code";
        Object[] args = null;

        return invokeInteger(funcName,args);
    }
}
