/*
 * Static helpers for the crypto code. Encode copies a byte range and returns it raw, as Base64 or
 * as lower-case hex; fillRandom appends n bytes from one shared SecureRandom to a ByteData; and
 * encodeInto appends hex text.
 */
package IxbeRa;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

// Output encodings (0 none, 1 Base64, 2 hex) and system random bytes.
public final class EncodingHelper {
    private static final SecureRandom RANDOM = new SecureRandom();

    private EncodingHelper() {
    }

    public static byte[] encode(int encoding, byte[] bytes, int off, int len) {
        byte[] raw = Arrays.copyOfRange(bytes, off, off + len);
        switch (encoding) {
        case 0:
            return raw;
        case 1:
            return Base64.getEncoder().encode(raw);
        case 2:
            // Raw holds len bytes here, so hex writes all of them; for example, 3 bytes give 6
            // characters.
            return hex(raw, len).getBytes(StandardCharsets.US_ASCII);
        default:
            throw new CryptoException(104, "Unsupported encoding.");
        }
    }

    public static void fillRandom(ByteData out, int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        out.append(b);
    }

    // Appends the lower-case hex text of the first len bytes.
    public static void encodeInto(byte[] bytes, int len, ByteData out) {
        out.append(hex(bytes, len).getBytes(StandardCharsets.US_ASCII));
    }

    private static String hex(byte[] bytes, int len) {
        StringBuilder sb = new StringBuilder(len * 2);
        // Masking with 0xff stops negative bytes from printing sign-extended, so -1 becomes ff.
        for (int i = 0; i < len; i++) sb.append(String.format("%02x", bytes[i] & 0xff));
        return sb.toString();
    }
}
