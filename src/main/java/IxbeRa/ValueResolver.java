package IxbeRa;

// Turns a raw value into its resolved form, optionally guided by format strings.
public interface ValueResolver {
    /**
     * formats may be used to steer how the value is resolved.
     */
    String resolveValue(String value, String[] formats) throws ProviderException;
}
