package IxbeRa;

// The kind of a value in a statement; a PARAMETER's value is its name, e.g. "@p1".
public enum LiteralType {
    /**
     * NULL literals carry a null value.
     */
    STRING, NUMBER, NULL, PARAMETER
}
