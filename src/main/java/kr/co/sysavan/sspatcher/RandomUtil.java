/*
 * Fills a new array of the requested length from one shared SecureRandom. A count of zero gives an
 * empty array; a negative count throws NegativeArraySizeException.
 */
package kr.co.sysavan.sspatcher;

import java.security.SecureRandom;

/**
 * Random bytes for tokens.
 */
public class RandomUtil {

    private static final SecureRandom random = new SecureRandom();

    public RandomUtil() {
    }

    public static byte[] randomBytes(int count) {
        byte[] bytes = new byte[count];
        random.nextBytes(bytes);
        return bytes;
    }
}
