/*
 * Reads each saved high score into the game's tables. For every name in store.storeNames up to
 * storeCount, it opens the record store, creating it if needed, and reads a score record and a
 * name record, each a boolean marker followed by the value. Both are copied into
 * randomLinesCanvas.highScoreNames and game.highScores at the same index, and an empty store
 * yields name *** and score 0.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class HighScoreLoader
{
	public final HighScoreStore store;
	public HighScoreLoader(HighScoreStore owner){store=owner;}
	
	public final void loadScores()
    {
      // The try encloses the whole loop, so an IOException or RecordStoreException stops loading
      // at that store and leaves later slots as they were.
      try
      {						
				for (int count = 0; count < store.storeCount; count++)
				{
					// The record ids read below are the shared fields that saveScore sets when it
					// adds records.
					store.recordStore = RecordStore.openRecordStore(store.storeNames[count], true);
				            
				   	if(store.recordStore.getNumRecords() > 0)
				   	{
				   		store.scoreData = store.recordStore.getRecord(store.scoreRecordId);
				   		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(store.scoreData));
				   		dis.readBoolean();
				   		store.score = dis.readInt();
				   		store.nameData = store.recordStore.getRecord(store.nameRecordId);
				   		DataInputStream nameDis = new DataInputStream(new ByteArrayInputStream(store.nameData));
				   		nameDis.readBoolean();
				   		store.playerName = nameDis.readUTF();
				   		store.recordStore.closeRecordStore();
				   		
				   	}
					else
				   	{
				   		store.playerName = "***";
				   		store.score = 0;
				   		store.recordStore.closeRecordStore();	
				   	}
		  	               	    
						randomLinesCanvas.highScoreNames[count] = store.playerName;
						store.game.highScores[count] = store.score;					
				}
				
			}

      catch(IOException ioe) {}
      catch(RecordStoreException rse) {}
     
    }
}
