package IxbeRa;

// The SQL that the provider runs itself.
public class SqlCapabilities {
    /**
     * Comma-separated: the statement kinds, then WHERE with equality only, with conditions joined
     * by AND.
     */
    public static final String defaultCriteria = "SELECT,INSERT,UPDATE,DELETE,WHERE=EQ,AND";
}
