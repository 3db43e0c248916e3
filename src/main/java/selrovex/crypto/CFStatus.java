/*
 * Outcome codes the crypto wrappers record after calling the native library.
 */
package selrovex.crypto;

public enum CFStatus {
    SUCCESS,
    DRIVER_ERR,
    IN_ACTIVE,
    NO_KEY,
    UNDEFINED
}
