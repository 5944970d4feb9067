package apps.mscan;

import java.util.HashMap;

import ixvevo.common.MScanException;
import ixvevo.ms.db.DbTools;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

/*==========================================================================================================*/
/**
 * Protein info actions.
 */
/*==========================================================================================================*/
final class ProteinInfoFrameWorker extends MScanWorker
{
/**
 * Modes decide which result field construct fills and which branch workerFinished takes.
 */
public static int MODE_SEQUENCE = 0;
public static int MODE_RECORD = 1;

private Protein                  mProtein = null;
private String                   mTextRecord = null;
private String                   mId = null;
private HashMap<String,Protein>  mProteinsInfo = null;
private int                      mDb = -1;
/**
 * Retry count for network retrieval in sequence mode; record mode does not use it.
 */
private int                      mUrlRetry = 1;
private int                      mMode = MODE_SEQUENCE;

/*----------------------------------------------------------------------------------------------------------*/
/**
 * Creates the worker.
 * @param parent Reference to the desktop application.
 * @param id Protein ID.
 * @param proteinsInfo Retrieved proteins infos.
 * @param db Database.
 * @param urlRetry Number of URL retries.
 * @param mode Worker mode.
 */
/*----------------------------------------------------------------------------------------------------------*/
public ProteinInfoFrameWorker(MScanAppFrame parent, String id, HashMap<String,Protein> proteinsInfo, int db, int urlRetry, int mode)
{
	super(parent);
	this.mId = id;
	this.mProteinsInfo = proteinsInfo;
	this.mDb = db;
	this.mUrlRetry = urlRetry;
	this.mMode = mode;
}

/*----------------------------------------------------------------------------------------------------------*/
/**
 * Build the worker.
 * @return Message.
 */
/*----------------------------------------------------------------------------------------------------------*/
public Object construct()
{
	// Runs off the event thread and touches no Swing components; results are read only after
	// finished().
	try {
		// A null info map, as from the download button, means no cached lookup is possible and the
		// record is fetched.
		if(mMode==MODE_SEQUENCE) mProtein = DbTools.retrieveProteinInfo(new MsMsProteinHit(mId),mProteinsInfo,mDb,mUrlRetry);
		else if(mMode==MODE_RECORD) mTextRecord = DbTools.retrieveTextRecord(mId,mDb);
	} catch(MScanException e) {notifyError(e);}
	//-----
	return("Done");
}

/*----------------------------------------------------------------------------------------------------------*/
/**
 * Call on the event dispatching thread (not on the worker thread) after the "construct" method has returned
 */
/*----------------------------------------------------------------------------------------------------------*/
public void finished()	{notifyFinished();}

/*----------------------------------------------------------------------------------------------------------*/
/**
 * Returns the protein ID.
 * @return ID.
 */
/*----------------------------------------------------------------------------------------------------------*/
public String getId()	{return(mId);}
/*----------------------------------------------------------------------------------------------------------*/
/**
 * Returns the worker mode.
 * @return Mode.
 */
/*----------------------------------------------------------------------------------------------------------*/
public int getMode()	{return(mMode);}
/*----------------------------------------------------------------------------------------------------------*/
/**
 * Returns the database.
 * @return Database.
 */
/*----------------------------------------------------------------------------------------------------------*/
public int getDb()	{return(mDb);}
/*----------------------------------------------------------------------------------------------------------*/
/**
 * Returns the retrieved protein.
 * @return Protein.
 */
/*----------------------------------------------------------------------------------------------------------*/
public Protein getProtein()	{return(mProtein);}
/*----------------------------------------------------------------------------------------------------------*/
/**
 * Returns the sequence record.
 * @return Text.
 */
/*----------------------------------------------------------------------------------------------------------*/
public String getTextRecord()	{return(mTextRecord);}
/*----------------------------------------------------------------------------------------------------------*/
}
/*==========================================================================================================*/
