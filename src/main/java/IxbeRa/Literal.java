package IxbeRa;

// A value in a statement: a string, a number, NULL or a parameter named "@name".
public class Literal {
    private final LiteralType type;
    private final String value;

    public Literal(LiteralType type, String value) {
        this.type = type;
        this.value = value;
    }

    public LiteralType getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // A NULL type, or any literal without a value, prints as NULL.
        if (type == LiteralType.NULL || value == null) {
            return "NULL";
        }
        // Strings are quoted with embedded quotes doubled, so it's prints as 'it''s'. Numbers and
        // parameters print as they are.
        return type == LiteralType.STRING ? "'" + value.replace("'", "''") + "'" : value;
    }
}
