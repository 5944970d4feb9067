package apps.mscan;

import ixvevo.ui.threads.MScanThread;

/**
 * The MScan thread specification.
 * It extends the thread objct used as a parent for the MScan lib tools.<p>
 * The {@link MScanThread} provides an access to thread-related data and commonly used features.
 * The extensions implement the {@code run()} method, which define what actually should run in the thread. 
 * For an MScan thread it is creating an MScan instance.
 *
 */
final class MascotScanThread extends MScanThread {
   
   /**
    * The constructor.<p>
    * 
    * @param group The thread group object.
    * @param args The array with startup arguments from the command line.
    */
   public MascotScanThread(ThreadGroup group,String[] args) {
      // The base thread keeps the command-line arguments. run hands them to the new MScan instance
      // as mArgs when this thread executes.
      super(group,args);
   }
   
   /**
    * The entry point for MScan.<p>
    */
   public void run() {
      // create the MScan instance and register it with the thread
      setInstance(new MScan(mArgs),true,true);
      // register this thread with the exception group
      mExceptionGroup.setThread(this);
   }
}
