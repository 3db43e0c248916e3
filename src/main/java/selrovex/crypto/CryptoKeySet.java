/*
 * Lists the keys the native library reports by calling get_safelan_data, first with 0x00 and then
 * with 0x01, until a call fails, and wraps each result in a CryptoKey. The keys, status and log
 * are static and shared by all callers, and each construction clears and refills them. Status is
 * SUCCESS whenever at least one key was read. Only an empty list has its final return code, and
 * for 200 a follow-up error code, mapped to another status.
 */
package selrovex.crypto;

import com.sun.jna.ptr.ByteByReference;

import selrovex.library.proprietary.CryptoLib;

import java.util.ArrayList;
import java.util.List;

public class CryptoKeySet {
    private static CFStatus status = CFStatus.UNDEFINED;
    private static String detailLog = "";
    /**
     * getCryptoKeySet hands out this same list object, so a later construction clears and refills
     * the list earlier callers hold.
     */
    private static List<CryptoKey> keys = new ArrayList<>();

    public CryptoKeySet() {
        CryptoLib lib = new CryptoLib();

        int ret;
        // Clearing first makes the size check below request the first key again rather than
        // continuing from an earlier run.
        keys.clear();
        while (true) {
            // New buffers on each pass, because CryptoKey turns them into Strings and keeps no
            // reference to them.
            byte[] name = new byte[16];
            byte[] label = new byte[16];
            ByteByReference hierarchy = new ByteByReference();

            // 0x00 requests the first key, 0x01 the next one
            byte incre = (byte)(keys.size() == 0 ? 0 : 0x01);

            // The loop ends only on a non-success return, so ret then holds that failing code,
            // which is what gets logged and inspected.
            ret = lib.get_safelan_data(incre, name, label, hierarchy);
            if (ret == CryptoLib.SUCCESS) {
                CryptoKey k = new CryptoKey(name, label, hierarchy.getValue());
                keys.add(k);
            } else {
                break;
            }
        }
        detailLog = "get_safelan_data(): " + ret;

        // When at least one key was read, the failing return only marks the end of the list and is
        // not inspected.
        if (keys.size() > 0) {
            status = CFStatus.SUCCESS;
        } else {
            switch (ret) {
                case 30:
                    status = CFStatus.IN_ACTIVE;
                    break;
                case 200: {
                    // The follow-up error code is fetched only for return code 200, and it decides
                    // between NO_KEY, DRIVER_ERR and UNDEFINED.
                    int err = lib.report_error_code();
                    detailLog += "; report_error_code(): " + err;

                    switch(err){
                        case 0x8094:
                            status = CFStatus.NO_KEY;
                            break;
                        case 0x80EE:
                            status = CFStatus.DRIVER_ERR;
                            break;
                        default:
                            status = CFStatus.UNDEFINED;
                            break;
                    }
                    break;
                }

                default:
                    // Cannot handle this error code
                    status = CFStatus.UNDEFINED;
                    break;
            }
        }
    }
    public static CFStatus getCFStatus() {
        return status;
    }

    public static String getDetailLog() {
        return detailLog;
    }

    public static List<CryptoKey> getCryptoKeySet() {
        return keys;
    }

    /**
     * Only CryptoKeySet can create these, because the constructor is private, and none of the
     * fields has a setter.
     */
    public static class CryptoKey {
        private String name = null;
        private String label = null;
        private byte accessHierarchy = 0;

        private CryptoKey(byte[] name, byte[] label, byte accessHierarchy) {
            // The bytes are decoded with the platform default charset, and trim drops leading and
            // trailing characters at or below U+0020, which includes NUL padding.
            this.name = new String(name).trim();

            String hex = "";
            // Each label byte becomes two hex digits: & 0xFF turns byte -1 into 255, giving "ff",
            // so bytes {0x0A, 0xFF} become "0AFF" once uppercased, and a 16-byte label gives 32
            // characters.
            for (int i = 0; i < label.length; i++) {
                String tmp = Integer.toHexString(label[i] & 0xFF);
                // Pads values below 16 to two digits, so 0x0A becomes "0a" and not "a".
                if (tmp.length() == 0x01)
                    hex += "0";

                hex += tmp;
            }

            this.label = hex.toUpperCase();

            this.accessHierarchy = accessHierarchy;
        }

        public String getName() {
            return name;
        }

        public String getLabel() {
            return label;
        }

        public byte getAccessHierarchy() {
            return accessHierarchy;
        }
    }
}
