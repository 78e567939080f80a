/*
 * Accumulates a long total in an AtomicLong, so concurrent add, getValue and reset calls each act
 * atomically.
 */
package IxbeRa;

import java.util.concurrent.atomic.AtomicLong;

public class LongCounter
{
    private AtomicLong counter = new AtomicLong( 0 );

    public void add( long value )
    {
        counter.addAndGet( value );
    }

    public long getValue()
    {
        return counter.get();
    }

    public void reset()
    {
        counter.set( 0 );
    }

}
