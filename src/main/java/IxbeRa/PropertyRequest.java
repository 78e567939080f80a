/*
 * Holds the request's name and optional value.
 */
package IxbeRa;

// A request to get (no value) or set (with a value) one named component property.
public class PropertyRequest {
    private final String name;
    private final String value;

    public PropertyRequest(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public boolean isNamed(String other) {
        return name.equalsIgnoreCase(other);
    }

    public boolean isGet() {
        return value == null;
    }

    /**
     * " 42 " gives 42. A null or non-numeric value, including on a get request, becomes
     * CryptoException 103.
     */
    public int getIntValue() {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            throw new CryptoException(103, "Invalid integer value for " + name + ": " + value);
        }
    }

    public boolean getBooleanValue() {
        // Only "true" in any case or "1", after trimming, is true, and a null value is false.
        return value != null && (value.trim().equalsIgnoreCase("true") || value.trim().equals("1"));
    }
}
