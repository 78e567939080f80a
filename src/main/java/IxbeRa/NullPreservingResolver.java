/*
 * Returns the given value unchanged, including null, and ignores the formats argument.
 */
package IxbeRa;

public class NullPreservingResolver extends ResolverBase implements ValueResolver {
    @Override
    public String resolveValue(String value, String[] formats) throws ProviderException {
        if (value == null) {
            return null;
        }
        return value;
    }
}
