/*
 * Keeps one high score per record store in static fields and writes a new one. The constructor
 * fixes the store name list, a single name since storeCount is 1. saveScore, called after
 * pendingName, pendingScore and resetFlag are set, serializes the name and score as
 * boolean-prefixed records, writes them, then reads both back into playerName and score. Most
 * state is static and shared with HighScoreLoader, which reads recordStore and the record ids from
 * here.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class HighScoreStore
{	
	public static String [] storeNames;
	public randomLinesCanvas game;
	
	public static RecordStore recordStore = null;
	public HighScoreLoader loader = new HighScoreLoader(this);
	public static String playerName = "***";
	public static int score;
	public static byte[] scoreData;
	public static byte[] nameData;
	/**
	 * Defaults 1 and 2 match the ids addRecord gives the first two records of a new store;
	 * saveScore overwrites them with the ids it actually gets.
	 */
	public static int nameRecordId = 2;
	public static int scoreRecordId = 1;
	public static int resetFlag = 1;
	public static int pendingScore=0;
	public int storeCount = 1;
	public static String pendingName = "";

	public static void saveScore()
	{
		
		playerName=pendingName;

		try
		{
			// With resetFlag 1 the store is opened without create, so if it does not exist
			// RecordStoreNotFoundException ends the save with nothing written.
			if(resetFlag == 1)
			{
				recordStore = RecordStore.openRecordStore(storeNames[0], false);
			}
			
			ByteArrayOutputStream nameBos = new ByteArrayOutputStream();
            DataOutputStream nameDos = new DataOutputStream(nameBos);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            try
           	{
           		nameDos.writeBoolean(true);
           		nameDos.writeUTF(playerName);
           		nameData = nameBos.toByteArray();
           		
           		dos.writeBoolean(true);
           		dos.writeInt(pendingScore);
           		scoreData = bos.toByteArray();
           		
           		// An empty store just gets the two records; otherwise, with resetFlag 1, the store
           		// is deleted and recreated so the new pair are again its only records, with ids
           		// back at 1 and 2.
           		if(recordStore.getNumRecords() == 0)
	           	{
	           		scoreRecordId = recordStore.addRecord(scoreData, 0, scoreData.length);
	           		nameRecordId = recordStore.addRecord(nameData, 0, nameData.length);
	           	}
	           	else
	           	{
	           		// The store is closed first because RMS refuses to delete a record store that
	           		// is still open.
	           		recordStore.closeRecordStore();
					if(resetFlag == 1)
						{
							RecordStore.deleteRecordStore(storeNames[0]);
							recordStore = RecordStore.openRecordStore(storeNames[0], true);
						}
					scoreRecordId = recordStore.addRecord(scoreData, 0, scoreData.length);
	           		nameRecordId = recordStore.addRecord(nameData, 0, nameData.length);		           		
	           	}
	           	
	           	// Reading both records back leaves playerName and score equal to what was stored
	           	// rather than only what was requested.
	           	scoreData = recordStore.getRecord(scoreRecordId);
	           	DataInputStream dis = new DataInputStream(new ByteArrayInputStream(scoreData));
	           	dis.readBoolean();
	           	score = dis.readInt();
            	nameData = recordStore.getRecord(nameRecordId);
            	DataInputStream nameDis = new DataInputStream(new ByteArrayInputStream(nameData));
            	nameDis.readBoolean();
            	playerName = nameDis.readUTF();
            	recordStore.closeRecordStore();

           	}
           	catch(IOException ioe) {} 		
		}
		catch(RecordStoreNotFoundException rsfae) {}
		catch(RecordStoreException rse) {}   		
	}	
    public HighScoreStore(randomLinesCanvas game)
    {
    	this.game = game;

    	storeNames = new String[storeCount];
		storeNames[0] = "bloobzT720";	    	
    }
	
	public final void deleteStores()
    {
    	for (int count = 0; count < storeCount; count++)
		{
    		try
    		{ 
    			RecordStore.deleteRecordStore(storeNames[count]);
			}
    		catch(Exception e)
			{}
		}		
		
    }
}
