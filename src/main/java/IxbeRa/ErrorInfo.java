package IxbeRa;

// The code, message and status that an error carries.
public class ErrorInfo {
    private final Throwable error;

    ErrorInfo(Throwable error) {
        this.error = error;
    }

    // The code of the options when given, else the code of the exception.
    public static String getErrorCode(ErrorOptions options, Throwable e) {
        if (options != null) {
            // The options' code wins even when it is null.
            return options.code;
        }
        return e instanceof ProviderException ? ((ProviderException) e).getCode() : null;
    }

    // A new ProviderException with the error's message, code and status.
    public ProviderException toException(boolean keepCause) {
        ProviderException p = ExceptionFactory.wrap(error);
        // The message, code and status come from the wrapped error. The cause is kept only when
        // keepCause is true.
        return new ProviderException(p.getMessage(), p.getCode(), p.getStatus(), keepCause ? error : null);
    }
}
