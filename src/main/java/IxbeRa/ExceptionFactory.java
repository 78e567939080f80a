/*
 * Builds ProviderException values from a message, code, HTTP status and cause. Those made from
 * ErrorOptions or from non-provider throwables get status 0, which isAuthenticationError never
 * counts.
 */
package IxbeRa;

// Creates and converts provider exceptions.
public class ExceptionFactory {

    public static ProviderException create(ErrorOptions options) {
        return new ProviderException(options.message, options.code, 0, null);
    }

    public static ProviderException createWithCause(Throwable cause, ErrorOptions options) {
        return new ProviderException(options.message, options.code, 0, cause);
    }

    public static ProviderException error(String message) {
        return new ProviderException(message);
    }

    // The exception itself when it is a ProviderException, else one that wraps it.
    public static ProviderException wrap(Throwable e) {
        return e instanceof ProviderException ? (ProviderException) e : new ProviderException(StringHelper.getErrorMessage(e), null, 0, e);
    }

    /**
     * The code and status come from the wrapped provider exception, so a 401 keeps its status
     * under the new message. The cause is the throwable passed in.
     */
    public static ProviderException wrapWithMessage(Throwable e, String message) {
        ProviderException p = wrap(e);
        return new ProviderException(message, p.getCode(), p.getStatus(), e);
    }

    /**
     * Gives "0" for exceptions made here without a status.
     */
    public static String getStatusCode(ProviderException e) {
        return String.valueOf(e.getStatus());
    }

    public static ErrorInfo from(Throwable e) {
        return new ErrorInfo(e);
    }
}
