package IxbeRa;

// Base of the crypto components: FIPS mode switch and "Name" / "Name=Value" configuration.
public abstract class CryptoComponent {
    /**
     * Static, so the FIPS switch is shared by every component.
     */
    static boolean fipsMode;
    protected final Object extra;

    protected CryptoComponent(Object extra) {
        this.extra = extra;
    }

    // Gets ("Name") or sets ("Name=Value") a property; a set returns an empty string.
    public String config(String setting) {
        // Splits at the first '=', so a value may itself contain '='. "Mode=" is a set with an
        // empty value.
        int eq = setting.indexOf('=');
        String name = (eq < 0 ? setting : setting.substring(0, eq)).trim();
        return handleProperty(new PropertyRequest(name, eq < 0 ? null : setting.substring(eq + 1).trim()));
    }

    protected String handleProperty(PropertyRequest property) throws CryptoException {
        if (property.isNamed("UseFIPSCompliantAPI")) {
            if (property.isGet()) return String.valueOf(fipsMode);
            fipsMode = property.getBooleanValue();
            return "";
        }
        // A clear request that is a get or a false set does nothing; there is nothing to report.
        if (property.isNamed("ClearMyCryptoRND")) return property.isGet() ? "false" : "";
        // Any other name fails with code 102.
        throw new CryptoException(102, "Unknown property.");
    }
}
