package IxbeRa;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

// java.security.SecureRandom source; generators of the same name share one instance until cleared.
public class SecureRandomGenerator {
    private static final Map<String, SecureRandom> SHARED = new HashMap<>();
    private SecureRandom rng;

    // The seed only adds to the instance's own entropy.
    public void init(String name, byte[] seed) {
        synchronized (SHARED) {
            // The same name gives the same instance until clearShared runs.
            rng = SHARED.computeIfAbsent(name, k -> new SecureRandom());
        }
        // A null or empty seed leaves the instance untouched. setSeed adds to the existing seed
        // and never replaces it.
        if (seed != null && seed.length > 0) rng.setSeed(seed);
    }

    public void nextBytes(byte[] b, int off, int len) {
        // Goes through a temporary array so that only b[off, off+len) is written.
        byte[] tmp = new byte[len];
        rng.nextBytes(tmp);
        System.arraycopy(tmp, 0, b, off, len);
    }

    public static void clearShared() {
        synchronized (SHARED) {
            SHARED.clear();
        }
    }
}
