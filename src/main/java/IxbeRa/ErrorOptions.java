/*
 * Holds the message and code that ExceptionFactory.create and createWithCause copy into a
 * ProviderException. The nested builder sets them through chained calls, and a field left unset
 * stays null.
 */
package IxbeRa;

// The message and code of an error to raise.
public class ErrorOptions {
    final String message;
    final String code;

    private ErrorOptions(String message, String code) {
        this.message = message;
        this.code = code;
    }

    public static class ErrorOptionsBuilder {
        private String message;
        private String code;

        public ErrorOptionsBuilder message(String format, Object... args) {
            message = ExceptionBuilder.format(format, args);
            return this;
        }

        /**
         * A numeric code is stored as its decimal text, so code(401) and code("401") give the same
         * result.
         */
        public ErrorOptionsBuilder code(int code) {
            return code(String.valueOf(code));
        }

        public ErrorOptionsBuilder code(String code) {
            this.code = code;
            return this;
        }

        public ErrorOptions build() {
            return new ErrorOptions(message, code);
        }
    }
}
