/*
 * Sorts throwables for the callers that must let them pass. Authentication errors are found by the
 * HTTP status of a ProviderException, and network errors and cancellations by searching the cause
 * chain.
 */
package IxbeRa;

import java.io.IOException;

// Tells the kinds of errors that must always reach the caller.
public class ExceptionClassifier {

    public static boolean isAuthenticationError(Throwable e) {
        // Only the exception itself is checked, not its causes; 401 and 403 count, as HttpClient
        // sets them on error answers.
        return e instanceof ProviderException && (((ProviderException) e).getStatus() == 401 || ((ProviderException) e).getStatus() == 403);
    }

    public static boolean isNetworkError(Throwable e) {
        return hasCause(e, IOException.class);
    }

    public static boolean isCancellation(Throwable e) {
        return hasCause(e, InterruptedException.class);
    }

    private static boolean hasCause(Throwable e, Class<?> type) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (type.isInstance(t)) {
                return true;
            }
        }
        return false;
    }
}
