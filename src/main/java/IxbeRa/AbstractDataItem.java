/*
 * Abstract DataItem base whose subclasses supply validity, settings, cloning and copying state
 * from another item.
 */
package IxbeRa;

public abstract class AbstractDataItem implements DataItem
{
    public abstract boolean isValid();
    
    public abstract ItemSettings getSettings();
    
    @Override
    public abstract Object clone();

    protected abstract void copyFrom( final AbstractDataItem src );
}
