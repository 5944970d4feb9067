/*
 * Runs the Mergelists program inside the given thread group: run creates the instance through
 * setInstance, then registers this thread with the inherited exception group.
 */
package apps.mergelists;

import ixvevo.ui.threads.MScanThread;

/**
 * This class is thread for Mergelists program
 */
final class MergelistsThread extends MScanThread

{
   public MergelistsThread(ThreadGroup group, String[] argv)
   {
      super(group, argv);
      return;
   }

   public void run() 
   {
      setInstance(new Mergelists(null), true, false);      

      mExceptionGroup.setThread(this);
   }
}
