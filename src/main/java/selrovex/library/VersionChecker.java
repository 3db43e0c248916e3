/*
 * Compares two dotted numeric version strings part by part, from left to right. Both strings must
 * have the same number of dots, and every part must parse as an int. The first part that differs
 * decides whether the result is outdated or passing.
 */
package selrovex.library;

public class VersionChecker {
    public static final int VERSION_MAX_LENGTH = 32;
    public static enum VersionValidation{INVALID_STRING, VERSION_OUTDATED, VERSION_PASS};

    /**
     * Returns INVALID_STRING for null input, for different dot counts, for empty or trailing parts
     * and for parts that are not ints. Otherwise it returns VERSION_OUTDATED or VERSION_PASS.
     */
    public static VersionValidation validateVersion(String actualVer, String requiredVer) {
        if (actualVer == null || requiredVer == null) {
            return VersionValidation.INVALID_STRING;
        }

        // "1.0" against "1.0.0" is invalid, not equal, because the dot counts differ.
        int actualVerDotCnt = countOccurrences(actualVer, ".");
        int requiredVerDotCnt = countOccurrences(requiredVer, ".");

        if (actualVerDotCnt != requiredVerDotCnt){
            return VersionValidation.INVALID_STRING;
        }

        // split drops trailing empty strings, so "1.0." has 2 dots but only 2 parts, and the check
        // below rejects it because 2 != 2 - 1.
        String[] actualVersionSplit = actualVer.split("\\.");
        String[] requiredVersionSplit = requiredVer.split("\\.");

        if (actualVerDotCnt != (actualVersionSplit.length-1)) {
            return VersionValidation.INVALID_STRING;
        }
        if (requiredVerDotCnt != (requiredVersionSplit.length-1)) {
            return VersionValidation.INVALID_STRING;
        }

        for (int i = 0; i < actualVersionSplit.length; i++) {
            // A non-numeric or empty part, as in ".1" or "1.0a", makes the string invalid.
            int actualVerDivision;
            int requiredVerDivision;
            try {
                actualVerDivision = Integer.parseInt(actualVersionSplit[i]);
                // A part too large for int also throws NumberFormatException, so it too gives
                // INVALID_STRING.
                requiredVerDivision = Integer.parseInt(requiredVersionSplit[i]);
            } catch (NumberFormatException ex) {
                return VersionValidation.INVALID_STRING;
            }
            if (actualVerDivision < requiredVerDivision) {
                return VersionValidation.VERSION_OUTDATED;
            }
            // a higher leading part decides regardless of the remaining parts
            if (actualVerDivision > requiredVerDivision) {
                return VersionValidation.VERSION_PASS;
            }
        }
        // Reached only when every part is equal, so equal versions pass.
        return VersionValidation.VERSION_PASS;
    }

    private static int countOccurrences(String string, String searchString) {
        int count = 0;
        int index = 0;
        // Each search restarts one character past the previous match, so each dot is counted
        // exactly once.
        while ((index = string.indexOf(searchString, index)) != -1) {
            index++;
            count++;
        }
        return count;
    }
}
