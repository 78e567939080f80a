package IxbeRa;

// Unchecked error of the crypto components, with an optional numeric error code.
public class CryptoException extends RuntimeException {
    /**
     * 0 when no code was given.
     */
    final int code;

    public CryptoException(int code, String message) {
        super(message);
        this.code = code;
    }

    public CryptoException(String message) {
        this(0, message);
    }
}
