package selrovex.random;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Random strings of a fixed length, of lower-case letters and digits, so that each one is a
 * valid file name.
 */
public class RandomString {

    private static final char[] SYMBOLS = "0123456789abcdefghijklmnopqrstuvwxyz".toCharArray();

    private final Random random = new SecureRandom();

    private final char[] buffer;

    /**
     * @param length length of each string
     */
    public RandomString(int length) {
        buffer = new char[length];
    }

    /**
     * @return a new random string
     */
    public String nextString() {
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = SYMBOLS[random.nextInt(SYMBOLS.length)];
        }
        return new String(buffer);
    }
}
