package apps.mscan.tables;

import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.io.PeptidesFileWriter;
import ixvevo.ms.msms.io.PeptidesFileWriterConfig;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * A worker which writes peptides to a file.
 */
final class ProteinsDigestExportWorker extends MScanWorker {

   /**
    * Peptides list.
    */
   private Vector<MsMsPeptideHit> mPeptidesList = null;

   /**
    * File format.
    */
   private int mFileFormat = 0;

   /**
    * File name.
    */
   private String mFileName = null;

   
   /**
    * Creates a new worker which writes 'peptidesList' to 
    * 'fileName' in format specified by 'format'.
    * @param parent : parent window.
    * @param peptidesList : peptides list.
    * @param format : peptides file format.
    * @param fileName : peptide file name.
    */
   public ProteinsDigestExportWorker (MScanAppFrame parent, 
          Vector<MsMsPeptideHit> peptidesList, int format, String fileName) {

      super(parent);

      mPeptidesList = peptidesList;
      mFileFormat = format;
      mFileName = fileName;
   }


   /**
    * Writes every peptide in one pass. Progress is reported into the 0-100 range, which matches
    * the status bar range the frame sets before starting. An MScanException goes to notifyError,
    * and "Done" is returned in both cases.
    */
   public Object construct () {

      PeptidesFileWriter pfw = null;
      PeptidesFileWriterConfig config = null;

      try {
         // Configures the writer
         config = new PeptidesFileWriterConfig();

         config.mFormat = mFileFormat;
         config.mPeptideMergeCharges = false; // Merge different charge states
         pfw = new PeptidesFileWriter(mFileName, config);
         pfw.setWorker(this, 0, 100);
         pfw.write(mPeptidesList);

      } catch (MScanException e) {
         notifyError(e);
      }

      return "Done";
   }


   /**
    * Lets listeners such as the owning frame clear the glass panel and status bar.
    */
   public void finished () {notifyFinished();}
}
