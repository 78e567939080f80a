package IxbeRa;

import org.apache.commons.math3.random.ISAACRandom;

// ISAAC generator (commons-math3) seeded from bytes.
public class IsaacRandom {
    /**
     * Starts with an empty seed; seed replaces it.
     */
    private final ISAACRandom rng = new ISAACRandom(new int[0]);

    // Seeds from the bytes taken four at a time, big-endian, the last group zero-padded.
    public void seed(byte[] seed) {
        int[] ints = new int[(seed.length + 3) / 4];
        // & 0xff keeps negative bytes from sign-extending; bytes 01 02 03 04 05 give {0x01020304,
        // 0x05000000}.
        for (int i = 0; i < seed.length; i++) ints[i / 4] |= (seed[i] & 0xff) << (24 - 8 * (i % 4));
        rng.setSeed(ints);
    }

    public void nextBytes(byte[] bytes) {
        rng.nextBytes(bytes);
    }
}
