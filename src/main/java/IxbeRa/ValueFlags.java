package IxbeRa;

// How JsonBuilder writes a value.
public class ValueFlags {
    // A JSON string.
    public static final int DEFAULT = 1;
    // JSON text as it is.
    public static final int RAW = 2;
    // A key, written as a string.
    public static final int KEY = 3;
    // An unquoted number.
    public static final int NUMBER = 4;
    // An unquoted boolean.
    public static final int BOOLEAN = 5;
}
