package IxbeRa;

// Common base class of value resolvers.
public abstract class ResolverBase {
}
