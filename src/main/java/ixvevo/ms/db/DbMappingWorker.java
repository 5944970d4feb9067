/*
 * Worker task that maps one ID between two databases through DbTools.mapId in construct and keeps
 * the result for getToIdsList once it has run; a mapping error goes to notifyError and leaves the
 * list unset.
 */
package ixvevo.ms.db;

import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

public class DbMappingWorker extends MScanWorker {

    private int mFromDb = -1, mToDb = -1;
    private String mFromId = null;
    private Vector<String> mToIdsList = null;


    public DbMappingWorker(MScanAppFrame appFrame, String fromId, int fromDb, int toDb){
      super(appFrame);
      mFromId = fromId;
      mFromDb = fromDb;
      mToDb = toDb;
    }

    @Override
    public Object construct(){
    	// Same source and target, or a DB_OTHER target, needs no lookup: the input ID is returned
    	// alone.
    	if (mFromDb == mToDb || mToDb == DbTools.DB_OTHER) {
        	mToIdsList = new Vector<>();
        	mToIdsList.add(mFromId);
    	}
    	else {
        	try{
          		mToIdsList = DbTools.mapId(mFromDb, mToDb, mFromId);
          		// add gi| prefix for raw protein IDs
          		if (mToIdsList != null && mToDb == DbTools.DB_NCBI) {
          			for (int i = 0; i < mToIdsList.size(); i++)
          				mToIdsList.set(i, "gi|" + mToIdsList.get(i));
          		}
        	}
        	catch (MScanException e){
          		notifyError(e);
        	}
        }
        return "Done";
    }


    public void finished(){
      notifyFinished();
    }


    public Vector<String> getToIdsList(){
      return mToIdsList;
    }




}/* end class DbMappingWorker */
