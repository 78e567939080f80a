package IxbeRa;

import java.util.Objects;

// One token of SQL text: its kind and text (the unquoted value for quoted names and strings).
public class Token {
    public enum Kind { IDENTIFIER, QUOTED_NAME, STRING, NUMBER, PARAMETER, PUNCTUATION, END }

    public static final Token LEFT_PAREN = new Token(Kind.PUNCTUATION, "(");
    public static final Token RIGHT_PAREN = new Token(Kind.PUNCTUATION, ")");
    /**
     * END has empty text, so describe() and equals() work on it without a null check.
     */
    public static final Token END = new Token(Kind.END, "");

    public final String text;
    public final Kind kind;

    public Token(Kind kind, String text) {
        this.kind = kind;
        this.text = text;
    }

    // True for a bare word, number, parameter or punctuation equal to word, ignoring case.
    public boolean is(String word) {
        // A quoted name or string never matches a keyword, so [SET] or 'SET' is not read as SET.
        return kind != Kind.QUOTED_NAME && kind != Kind.STRING && kind != Kind.END && text.equalsIgnoreCase(word);
    }

    // The token as an error message shows it.
    String describe() {
        // For example 'SET', or "end of text" for END.
        return kind == Kind.END ? "end of text" : "'" + text + "'";
    }

    @Override
    public boolean equals(Object o) {
        // Unlike is(), this compares text with case.
        return o instanceof Token t && t.kind == kind && t.text.equals(text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(kind, text);
    }
}
