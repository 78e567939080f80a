/*
 * Turns SQL text into tokens on demand. read() scans from pos, skips whitespace and picks the
 * token kind from the first character. peek caches that token in peeked, so one token of lookahead
 * can be inspected any number of times, and next hands it out and clears the cache. expect,
 * expectEnd and skip are built on peek and next, so the text is consumed strictly left to right,
 * and error positions are one-based.
 */
package IxbeRa;

// Splits SQL text into tokens, read one at a time with peek() and next().
public class TableName {
    private final String text;
    private int pos;
    /**
     * At most one token is read ahead; null means the next peek must scan the text.
     */
    private Token peeked;

    public TableName(String text) {
        // Null text is read as empty, so the first token is END.
        this.text = text == null ? "" : text;
    }

    public Token peek() throws ProviderException {
        if (peeked == null) {
            peeked = read();
        }
        return peeked;
    }

    public Token next() throws ProviderException {
        Token t = peek();
        // Clearing the cache makes the following peek scan onward from pos.
        peeked = null;
        return t;
    }

    // Reads the next token, which must be word (ignoring case).
    public Token expect(String word) throws ProviderException {
        Token t = next();
        if (!t.is(word)) {
            throw ExceptionBuilder.error("Expected '{0}' but found {1}.", word, t.describe());
        }
        return t;
    }

    public void expectEnd() throws ProviderException {
        Token t = next();
        // The kind is compared directly because is() is false for every END token.
        if (t.kind != Token.Kind.END) {
            throw ExceptionBuilder.error("Expected end of text but found {0}.", t.describe());
        }
    }

    // Reads the next token only when it is word.
    boolean skip(String word) throws ProviderException {
        if (peek().is(word)) {
            next();
            return true;
        }
        return false;
    }

    private Token read() throws ProviderException {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
        // Once the text is used up, pos stops moving, so every later call also returns END.
        if (pos >= text.length()) {
            return Token.END;
        }
        int start = pos;
        char c = text.charAt(pos);
        if (c == '[') {
            return quoted(']', Token.Kind.QUOTED_NAME);
        } else if (c == '"') {
            return quoted('"', Token.Kind.QUOTED_NAME);
        } else if (c == '\'') {
            return quoted('\'', Token.Kind.STRING);
        } else if (c == '@' || isNameStart(c)) {
            pos++;
            while (pos < text.length() && isNamePart(text.charAt(pos))) {
                pos++;
            }
            // A lone '@' with no name characters after it is rejected, while "@p1" becomes a
            // PARAMETER token whose text keeps the '@'.
            if (pos == start + 1 && c == '@') {
                throw ExceptionBuilder.error("Expected a parameter name after '@' at position {0}.", start + 1);
            }
            return new Token(c == '@' ? Token.Kind.PARAMETER : Token.Kind.IDENTIFIER, text.substring(start, pos));
        } else if (Character.isDigit(c) || c == '-' && isDigitAt(pos + 1)) {
            pos++;
            skipDigits();
            // A dot is taken only when a digit follows it: "3.5" is one NUMBER, but "1.a" gives
            // NUMBER "1" and then PUNCTUATION ".".
            if (pos < text.length() && text.charAt(pos) == '.' && isDigitAt(pos + 1)) {
                pos++;
                skipDigits();
            }
            return new Token(Token.Kind.NUMBER, text.substring(start, pos));
        } else if ("(),.=*;".indexOf(c) >= 0) {
            pos++;
            return new Token(Token.Kind.PUNCTUATION, String.valueOf(c));
        }
        throw ExceptionBuilder.error("Unexpected character '{0}' at position {1}.", c, start + 1);
    }

    // A quoted name or string; a doubled closing quote stands for one.
    private Token quoted(char close, Token.Kind kind) throws ProviderException {
        // start is the index of the opening quote and is kept only for the error message.
        int start = pos++;
        StringBuilder sb = new StringBuilder();
        while (pos < text.length()) {
            char ch = text.charAt(pos++);
            if (ch != close) {
                sb.append(ch);
            } else if (pos < text.length() && text.charAt(pos) == close) {
                sb.append(close);
                pos++;
            } else {
                return new Token(kind, sb.toString());
            }
        }
        // This is reached when the text ends before a closing quote is found.
        throw ExceptionBuilder.error("Unterminated {0} starting at position {1}.", kind == Token.Kind.STRING ? "string" : "quoted name", start + 1);
    }

    private void skipDigits() {
        while (isDigitAt(pos)) {
            pos++;
        }
    }

    private boolean isDigitAt(int i) {
        return i < text.length() && Character.isDigit(text.charAt(i));
    }

    private static boolean isNameStart(char c) {
        return Character.isLetter(c) || c == '_' || c == '#';
    }

    private static boolean isNamePart(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '#' || c == '$';
    }
}
