/*
 * Persists a score and a license-accepted flag in a named record store as one record: an int
 * followed by a boolean. The constructor loads record 1 if the store has any records, and
 * otherwise, or on failure, keeps the defaults of score 100 and not accepted. save writes the
 * current fields back, adding the record the first time and replacing record 1 after that.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class SettingsStore
{
    public int score = 100;
    public boolean accepted = false;
    public String storeName;
    
    public SettingsStore(String storeName)
    {
    // Failures are swallowed, so an unreadable store behaves like a first run and the license is
    // asked for again.
    try
    {
    	this.storeName = storeName;

        RecordStore rs = RecordStore.openRecordStore(storeName, true);        

        if(rs.getNumRecords() > 0)
        {
            // Reads id 1 as the only record; that holds because save adds it as the store's first
            // record.
            byte[] data = rs.getRecord(1);
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
            this.score = dis.readInt();
            this.accepted = dis.readBoolean();
        }
        
        rs.closeRecordStore();
        
    }
    catch(RecordStoreException rsex){}
    	catch(IOException io) {}
    }
    
    public void save()
    {
    try
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeInt(this.score);
        dos.writeBoolean(this.accepted);
        dos.close();
        
        byte[] data = baos.toByteArray();    
        
        RecordStore rs = RecordStore.openRecordStore(storeName, true);
        
        if(rs.getNumRecords() == 0) {
            rs.addRecord(data, 0, data.length);
        } else {
            rs.setRecord(1, data, 0, data.length);
        }
        
        rs.closeRecordStore();
    }
    catch(RecordStoreException rsex){}
 	catch(IOException io) {}
   }
}
