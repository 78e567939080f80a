package IxbeRa;

// A provider error with an error code and, for a failed HTTP request, its status.
public class ProviderException extends Exception {
    private final String code;
    private final int status;

    public ProviderException(String message) {
        // No code, and status 0 for a failure that is not an HTTP one.
        this(message, null, 0, null);
    }

    public ProviderException(String message, String code, int status, Throwable cause) {
        super(message, cause);
        this.code = code;
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public int getStatus() {
        return status;
    }
}
