/*
 * These tests check validateVersion, which compares its first version string with its second, part
 * by dotted part, as numbers: equal or newer passes, older is outdated, and malformed pairs are
 * invalid.
 */
package selrovex.library;

import static org.junit.jupiter.api.Assertions.assertEquals;

import selrovex.library.VersionChecker.VersionValidation;

import org.junit.jupiter.api.Test;

class VersionCheckerTest {

    @Test
    void comparesDottedParts() {
        assertEquals(VersionValidation.VERSION_PASS, VersionChecker.validateVersion("1.0.0.74", "1.0.0.74"));
        assertEquals(VersionValidation.VERSION_PASS, VersionChecker.validateVersion("1.1.0.0", "1.0.0.74"));
        // 9 is less than 74 as a number, even though "9" sorts after "74" as text.
        assertEquals(VersionValidation.VERSION_OUTDATED, VersionChecker.validateVersion("1.0.0.9", "1.0.0.74"));
    }

    @Test
    void rejectsMissingOrMismatchedStrings() {
        assertEquals(VersionValidation.INVALID_STRING, VersionChecker.validateVersion(null, "1.0"));
        // Strings with different part counts are invalid rather than padded with zeros.
        assertEquals(VersionValidation.INVALID_STRING, VersionChecker.validateVersion("1.0", "1.0.0"));
        assertEquals(VersionValidation.INVALID_STRING, VersionChecker.validateVersion("1.0.", "1.0.0"));
        assertEquals(VersionValidation.INVALID_STRING, VersionChecker.validateVersion("1.0a", "1.0"));
    }
}
