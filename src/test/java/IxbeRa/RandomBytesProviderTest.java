/*
 * Checks RandomBytesProvider's generation, output encodings, settings and errors by driving fresh
 * providers through setAlgorithm, setRandBytesLength, optional addEntropy, generate and getBytes.
 */
package IxbeRa;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import org.junit.jupiter.api.Test;

class RandomBytesProviderTest {
    /**
     * Every call builds a new provider, so seeded results can be compared across instances.
     */
    private static byte[] run(int algorithm, int length, byte[] entropy) {
        RandomBytesProvider p = new RandomBytesProvider(null, null);
        p.setAlgorithm(algorithm);
        p.setRandBytesLength(length);
        if (entropy != null) p.addEntropy(entropy);
        p.generate();
        return p.getBytes();
    }

    @Test
    void generatesBytesWithEveryAlgorithmAndEncoding() {
        byte[] seed = "same seed".getBytes(StandardCharsets.US_ASCII);
        for (int alg : new int[] {0, 2, 3, 4}) {
            assertEquals(37, run(alg, 37, null).length);
            assertEquals(0, run(alg, 0, null).length);
            assertFalse(java.util.Arrays.equals(run(alg, 32, null), run(alg, 32, null)));
            // The same seed is expected to give the same bytes for algorithms 0, 2 and 4, but not
            // for 3.
            if (alg != 3) assertArrayEquals(run(alg, 32, seed), run(alg, 32, seed));
        }
        RandomBytesProvider p = new RandomBytesProvider(null, null);
        p.setAlgorithm(4);
        p.addEntropy(seed);
        p.generate();
        byte[] raw = p.getBytes();
        p.config("OutputEncoding=1");
        // Changing OutputEncoding after generate re-encodes the bytes already held rather than
        // generating new ones.
        assertArrayEquals(Base64.getEncoder().encode(raw), p.getBytes());
        p.config("OutputEncoding=2");
        String hex = new String(p.getBytes(), StandardCharsets.US_ASCII);
        // No length was set, so 32 hex digits at two per byte mean a default of 16 bytes.
        assertEquals(32, hex.length());
        assertEquals(String.format("%02x", raw[0] & 0xff), hex.substring(0, 2));
        assertEquals("2", p.config("OutputEncoding"));
        // 512 hex digits are 256 bytes.
        assertTrue(p.config("RC4SArray").matches("[0-9a-f]{512}"));
    }

    @Test
    void rejectsBadSettings() {
        assertEquals("Unsupported algorithm.", assertThrows(CryptoException.class, () -> run(1, 8, null)).getMessage());
        assertEquals("Unsupported algorithm.", assertThrows(CryptoException.class, () -> run(9, 8, null)).getMessage());
        assertEquals(105, assertThrows(CryptoException.class, () -> run(2, -1, null)).code);
        RandomBytesProvider p = new RandomBytesProvider(null, null);
        p.setMin(5);
        p.setMax(5);
        assertEquals("Min must be less than max.", assertThrows(CryptoException.class, p::generate).getMessage());
        assertThrows(CryptoException.class, () -> p.config("NoSuchProperty"));
        // UseFIPSCompliantAPI set on p also changes the providers that run() creates, so it is
        // shared state; the finally resets it so later tests see it off.
        try {
            p.config("UseFIPSCompliantAPI=true");
            assertEquals("true", p.config("UseFIPSCompliantAPI"));
            assertThrows(CryptoException.class, () -> run(0, 8, null));
            assertThrows(CryptoException.class, () -> run(4, 8, null));
            assertEquals(8, run(3, 8, null).length);
        } finally {
            p.config("UseFIPSCompliantAPI=false");
        }
    }
}
