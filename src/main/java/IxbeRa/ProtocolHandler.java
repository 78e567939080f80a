/*
 * Extends EventSink with callbacks for records, directory entries, mode, name, label and timeout
 * changes, and for writing blocks or server data.
 */
package IxbeRa;

public interface ProtocolHandler extends EventSink 
{
	void addRecord(String name, int thresholdSeconds, String message);
		
	void addEntry(String name, String fullName, boolean isDirectory, long size, String fileType);

	void setMode(int mode);
	
	void setName(int archive, String name);
 	
	void setLabel(int serial, String id);		
	
	void setTimeout(int mode);
	
	void writeBlock(int block, long size, int writeCount, byte[] writeData);
	
	void writeData(String extraParams, byte[] serverData);
}
