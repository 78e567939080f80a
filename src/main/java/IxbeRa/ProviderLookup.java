/*
 * Contract for looking up a class or a named value by a string.
 */
package IxbeRa;

public interface ProviderLookup {

    Class findClass(String className) throws ProviderException;

    Object findValue(String name) throws ProviderException;
}
