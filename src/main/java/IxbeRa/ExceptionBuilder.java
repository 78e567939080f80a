/*
 * Fills placeholders by plain text replacement and wraps the result in a ProviderException;
 * ErrorOptions reuses the same formatting.
 */
package IxbeRa;

// Builds error messages with {0}, {1}... placeholders and the exceptions that carry them.
public class ExceptionBuilder {

    public static ErrorOptions.ErrorOptionsBuilder message(String message) {
        return new ErrorOptions.ErrorOptionsBuilder().message(message);
    }

    /**
     * Each "{i}" is replaced in turn by String.valueOf(args[i]), so format("'{0}' needs {1}", "x",
     * 2) gives "'x' needs 2". A null argument prints as "null", and a placeholder with no matching
     * argument stays as it is.
     */
    public static String format(String format, Object... args) {
        String result = format;
        for (int i = 0; i < args.length; i++) {
            result = result.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return result;
    }

    public static ProviderException error(String format, Object... args) {
        return new ProviderException(format(format, args));
    }

    public static ProviderException newException(String format, Object... args) {
        return error(format, args);
    }
}
