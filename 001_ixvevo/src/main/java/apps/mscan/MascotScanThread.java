package apps.mscan;

import ixvevo.ui.threads.MScanThread;

/**
 * The thread that creates the MScan application instance.
 *
 * @see ixvevo.ui.threads.MScanThread
 */
final class MascotScanThread extends MScanThread
{

  public MascotScanThread(ThreadGroup thgrJob,String[] args)
  {
    super(thgrJob,args);
  }

  public void run()
  { 
    // Creates the MScan instance first, then registers this thread with the exception group.
    setInstance(new MScan(mArgs),true,true);
    mExceptionGroup.setThread(this);
  }  
  
}
