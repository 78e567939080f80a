/*
 * Mutable record of public buffers, offsets, sizes, codes and counters with no methods; it starts
 * out finished, with null arrays and lastIndex -1.
 */
package IxbeRa;

public class DecodeState {

	public byte[] data = null;
	public byte[] dictionary = null;
	public byte[] bits = null;
	public byte[] output = null;
	
	public int offset = 0,
			   length = 0;
	
	public boolean finished = true;
	
	public long  totalIn = 0,
			     totalOut = 0;
	
	
	public long[] offsets = null;
	public long[] sizes = null;

	public byte[] window = null;

	
	public int[] codes = null;
	public int count = 0, lastIndex = -1;
}
