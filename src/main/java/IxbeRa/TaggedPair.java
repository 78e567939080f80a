/*
 * Builds a TaggedBase from two objects, always passing 3 as its third argument.
 */
package IxbeRa;

public class TaggedPair extends TaggedBase {

    public TaggedPair(Object first, Object second) {
        super(first, second, 3);
    }
}
