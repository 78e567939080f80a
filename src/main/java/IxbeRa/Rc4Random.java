package IxbeRa;

// RC4 keystream generator used as a random byte source.
public class Rc4Random {
    private int[] s;
    private int i;
    private int j;

    // RC4 key scheduling; an empty key adds nothing to the permutation.
    public void seed(byte[] key) {
        s = new int[256];
        for (int k = 0; k < 256; k++) s[k] = k;
        for (int k = 0, m = 0; k < 256; k++) {
            // Key bytes are read unsigned and repeat cyclically over the 256 steps. Every index
            // sum wraps at 256.
            m = (m + s[k] + (key.length == 0 ? 0 : key[k % key.length] & 0xff)) & 0xff;
            swap(k, m);
        }
        i = 0;
        j = 0;
    }

    /**
     * Call seed first: before it the state array is null.
     */
    public void nextBytes(byte[] bytes) {
        for (int n = 0; n < bytes.length; n++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            swap(i, j);
            bytes[n] = (byte) s[(s[i] + s[j]) & 0xff];
        }
    }

    // A copy of the 256-entry state array, or null before seeding.
    public int[] getState() {
        return s == null ? null : s.clone();
    }

    private void swap(int a, int b) {
        int t = s[a];
        s[a] = s[b];
        s[b] = t;
    }
}
