package ixvevo.ms.msms.dbengines;

/**
 * Receives the state changes of a running DbEngine search.
 */
public interface DbEngineListener
{
	void notifyInitalized(DbEngine dbEngine);
	
	void notifyUpdated(DbEngine dbEngine, Object object);
	
	void notifyFinished(DbEngine dbEngine);
	
	void notifyError(DbEngine dbEngine, Object object);
}
