package IxbeRa;

// A column's value in a request body: the column's name, its JSON path, the value and how it is written (ValueFlags).
public class FieldMapping {
    public String alias;
    public String name;
    public String value;
    /**
     * A ValueFlags value, compared as a whole, not bits.
     */
    public int type;
    /**
     * A JsonBuilder path such as /json/entity/Name/value.
     */
    public String path;

    public FieldMapping(String alias, String name, String value, int type, String path) {
        this.alias = alias;
        this.name = name;
        this.value = value;
        this.type = type;
        this.path = path;
    }
}
