package IxbeRa;

// Holds two values together with an int tag telling what kind of pair they form.
public class TaggedBase {
    final Object first;
    final Object second;
    /**
     * All three fields are final and package-visible.
     */
    final int tag;

    public TaggedBase(Object first, Object second, int tag) {
        this.first = first;
        this.second = second;
        this.tag = tag;
    }
}
