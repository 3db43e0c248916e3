/*
 * Asks the native crypto library for the algorithm's version, block length, key length, id bytes
 * and description bytes, and keeps them in static fields that the static getters read. The getters
 * return only defaults until an instance has been constructed. Each construction overwrites the
 * status and log for every caller. On failure it fetches a follow-up error code, maps it to a
 * status and appends both codes to the detail log.
 */
package selrovex.crypto;

import selrovex.library.proprietary.CryptoLib;

public class CryptoAlgo {
    /**
     * Stays UNDEFINED until a constructor runs.
     */
    private static CFStatus status = CFStatus.UNDEFINED;
    private static String detailLog = "";
    private static int version = 0x0;
    private static int blockLength = 0x0;
    private static int keyLength = 0x0;
    private static byte[] algoId = null;
    private static byte[] algoDesc = null;

    public CryptoAlgo() {
        CryptoLib lib = new CryptoLib();

        // The native call fills dat with version, block length and key length, in that order.
        int[] dat = new int[3];
        // New buffers on each construction, so arrays returned by earlier getAlgoId or
        // getAlgoDescription calls are not overwritten later.
        byte[] id = new byte[38];
        byte[] desc = new byte[32];

        int ret = lib.get_algorithm_id(dat, desc, id, (byte) 0x0);
        detailLog = "get_algorithm_id(): " + ret;

        if (ret == CryptoLib.SUCCESS) {
            version = dat[0];
            blockLength = dat[1];
            keyLength = dat[2];
            algoId = id;
            algoDesc = desc;

            status = CFStatus.SUCCESS;
        } else {
            // On failure the version, length and byte fields are left as they were, so they may
            // still hold values from an earlier successful construction.
            int err = lib.report_error_code();
            detailLog += "; report_error_code(): " + err;

            if (err == 40 || err == 0x80EE) {
                // 40 and 0x80EE are treated as an inactive token
                status = CFStatus.IN_ACTIVE;
            } else {
                // any other error code
                status = CFStatus.UNDEFINED;
            }
        }
    }

    public static CFStatus getCFStatus() {
        return status;
    }

    public static String getDetailLog() {
        return detailLog;
    }

    public static int getVersion() {
        return version;
    }

    public static int getBlockLength() {
        return blockLength;
    }

    public static int getKeyLength() {
        return keyLength;
    }

    /**
     * Returns the stored array itself, so a caller that changes it changes what every later caller
     * sees.
     */
    public static byte[] getAlgoId() {
        return algoId;
    }

    public static byte[] getAlgoDescription() {
        return algoDesc;
    }
}
