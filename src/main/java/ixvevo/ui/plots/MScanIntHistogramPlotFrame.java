/*
 * Shows one or more histograms and kernel density estimates in a single plot, organised by slot:
 * mHistograms, mKdes and mVisible are grown together, so slot i holds the histogram, KDE and
 * visibility flag of plot i. The settings panels on the right send their events to panelAction.
 * panelAction rewrites the parameters of every stored histogram or estimator and then hands the
 * recomputation to a HistogramFrameWorker started by startUpdateWorker. Each slot's visibility
 * combines its own flag with whether the histogram or KDE panel is enabled, and every change is
 * pushed to the plot panel before ranges and the plot are refreshed. The slot selected in the plot
 * selector decides which statistics are shown and what the save actions write.
 */
package ixvevo.ui.plots;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import ixvevo.math.MathFun;
import ixvevo.math.io.MIOException;
import ixvevo.math.io.MathIO;
import ixvevo.math.stats.distrib.Histogram;
import ixvevo.math.stats.distrib.KernelDensityEstimator;
import ixvevo.math.stats.distrib.ui.HistogramPanel;
import ixvevo.math.stats.distrib.ui.KernelDensityPanel;
import ixvevo.plots.io.ImageTools;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;

public final class MScanIntHistogramPlotFrame extends MScanIntPlotFrame 
{
   /**
    * Slot i holds the histogram of plot i, or null; grown together with mKdes and mVisible so all
    * three share indices.
    */
   protected Vector<Histogram> mHistograms = null;
   /**
    * KDE of each slot; null until setKDE fills it or the first time KDEs are shown.
    */
   protected Vector<KernelDensityEstimator> mKdes = null;   
   /**
    * Per-slot visibility flag; a null entry left by setSize padding counts as hidden, because
    * every check uses Boolean.TRUE.equals.
    */
   protected Vector<Boolean> mVisible = null;
   
   /**
    * Constructor.
    * 
    * @param parent handle to the parent window
    * @param title title of the frame
    */

   public MScanIntHistogramPlotFrame(MScanDesktopPane parent, String title)
   {
      super(parent, title);
      
      mHistograms = new Vector<Histogram>();
      mKdes = new Vector<KernelDensityEstimator>();
      mVisible = new Vector<Boolean>();
      doGui();
   }
   
   /**
    * Handles the save histogram and save KDE actions; other actions are passed
    * to the superclass.
    * 
    * @param e action event
    */
   
   public void actionPerformed(ActionEvent e)
   {
      // Only the histogram and KDE save commands are handled here; every other command goes to the
      // superclass.
      if(e.getActionCommand().equals("plot_save_histogram")) saveHistogram();
      else if(e.getActionCommand().equals("plot_save_kde")) saveKDE();
      else super.actionPerformed(e);
   }
   
   /**
    * Dispatches by source panel: the histogram panel either toggles normalization (command
    * "Normalized") or, for any other command, reapplies the bin count; any KDE panel event
    * reapplies the KDE settings; the plot selector either refreshes the statistics or changes
    * visibility.
    */
   public void panelAction(JPanel panel, ActionEvent e)
   {
      if(panel == mHistogramPanel)
      {
    	  if (e.getActionCommand().equals("Normalized"))  
    	  {
    		  normalizeHistograms(mHistogramPanel.getNormalized());
    	  }
    	  else 
    	  {
    		  setHistogramParams();	  
    	  } 	  
      }
      else if(panel == mKdePanel)
      {
         setKdeParams();
      }
      else if(panel == mPlotSelectPanel)
      {
    	  if (e.getActionCommand().equals("plot_selection"))
    	  {
    		  updateActivePlotInfo();
    	  }
    	  else if (e.getActionCommand().equals("plot_visibility"))
    	  {
    		  // The visibility change applies only to the selected slot, and update=true redraws
    		  // ranges and plot at once.
    		  int plot_ndx = mPlotSelectPanel.getSelectedPlot();
    		  boolean visible = mPlotSelectPanel.getPlotVisible();
    		  setPlotVisible(plot_ndx, visible, true);    		  
    	  }
      }
   }
   
   /**
    * The panel's current enabled state is passed as the show flag, so enabling the KDE panel while
    * slot 0 has no estimator makes setKdesVisible create estimators.
    */
   public void panelDisabled(JPanel panel)
   {
     if(panel == mHistogramPanel)
     {
        setHistogramsVisible(mHistogramPanel.isEnabled(), true);
     }
     else if(panel == mKdePanel)
     {
        setKdesVisible(mKdePanel.isEnabled(), true);
     }
   }
   
   /**
    * Used by getDefaultPopupMenu to read whether the plot can zoom.
    */
   public HistogramPlotPanel getPlot()
   {
      return mPlotPanel;
   }
   
   /**
    * Returns the histogram.
    * 
    * @param index index of the returned histogram
    * @return histogram at the specified index position
    */
   
   public Histogram getHistogram(int index)
   {
      Histogram histogram = null;
      
      // Out-of-range indices return null instead of throwing; a slot padded by setSize also
      // returns null.
      if(index >= 0 && index < mHistograms.size()) histogram = mHistograms.get(index);
      
      return histogram;
   }
   
   /**
    * Returns the kernel density estimator.
    * 
    * @param index index of the histogram
    * @return kernel density estimator at the specified index position
    */

   public KernelDensityEstimator getKDE(int index)
   {
      KernelDensityEstimator estimator = null;
      
      // Same bounds rule as getHistogram: out of range gives null.
      if(index >= 0 && index < mKdes.size()) estimator = mKdes.get(index);
      
      return estimator;
   }
   
   /**
    * Sets the histogram.
    * 
    * @param histogram histogram to be set
    * @param index index of the histogram
    * @param visible show the histogram in the plot
    */
   
   public void setHistogram(Histogram histogram, int index, boolean visible, boolean update)
   {
      // A null histogram is ignored, so this method cannot be used to clear a slot.
      if(histogram != null)
      {
         // All three vectors grow together to keep indices aligned; for example, setting index 3
         // on an empty frame gives size 4 with slots 0 to 2 null.
         if(index >= mHistograms.size())
         {
            mHistograms.setSize(index+1);
            mKdes.setSize(index+1);
            mVisible.setSize(index+1);
         }
         
         mHistograms.set(index, histogram);
         // Sends the new histogram together with the slot's existing KDE to the plot panel; the
         // update flag decides whether ranges and plot are redrawn now.
         setPlotVisible(index, visible, update);
         // The selection list and statistics are rebuilt after every set, so they reflect the new
         // slot's id and values.
         updatePlotSelectPanel();
         updateActivePlotInfo();
      }
   }
   
   /**
    * Sets histogram at the specified index position. If there is already a histogram
    * set for the position, the new histogram will override it. If the plot is not
    * currently visible, the histogram will not be shown.
    * 
    * @param histogram histogram to be set
    * @param index index of the histogram
    */
   
   public void setHistogram(Histogram histogram, int index, boolean visible)
   {
      setHistogram(histogram, index, visible, false);
   }
   
   public void setHistogram(Histogram histogram, int index)
   {
      setHistogram(histogram, index, true, false);
   }
   
   /**
    * Adds a new histogram to the list of histograms and makes it visible.
    * 
    * @param histogram histogram to be added
    */
   
   public void addHistogram(Histogram histogram)
   {
      // Appends at index size(), which grows each of the three vectors by exactly one slot.
      setHistogram(histogram, mHistograms.size(), true, false);
   }
   
   /**
    * Sets kernel density estimator at the specified index position. If there is 
    * already a kernel density estimate set for the position, the new estimate will 
    * override it.
    * 
    * @param estimator kernel density estimator to be set
    * @param index index of the KDE
    */

   public void setKDE(KernelDensityEstimator estimator, int index, boolean visible, boolean update)
   {
      // A null estimator is ignored.
      if(estimator != null)
      {
         // Compared with mHistograms' size, which equals mKdes' size because all three grow
         // together.
         if(index >= mHistograms.size())
         {
            mHistograms.setSize(index+1);
            mKdes.setSize(index+1);
            mVisible.setSize(index+1);
         }
         
         mKdes.set(index, estimator);
         // Overwrites the slot's visibility flag, which also affects the histogram in the same
         // slot.
         setPlotVisible(index, visible, update);
         updatePlotSelectPanel();
         updateActivePlotInfo();
      }
   }
   
   /**
    * Sets kernel density estimator at the specified index position. If there is 
    * already a kernel density estimate set for the position, the new estimate will 
    * override it. If the plot is not currently visible, the KDE will not be shown 
    * immediately. 
    * 
    * @param estimator kernal density estimator to be set
    * @param index index of the KDE
    */
   
   public void setKDE(KernelDensityEstimator estimator, int index, boolean visible)
   {
      setKDE(estimator, index, visible, false);
   }
   
   public void setKDE(KernelDensityEstimator estimator, int index)
   {
      setKDE(estimator, index, true, false);
   }
   
   /**
    * Shows or hides all histogram plots, depending on the show parameter.
    * 
    * @param show show the plots
    */
   
   private void setHistogramsVisible(boolean show, boolean update)
   {
      boolean h2Show;
      boolean k2Show;
      int i;
      
      for(i = 0; i < mHistograms.size(); ++i)
      {
         // A histogram is drawn only when its slot is visible, show is true and the histogram
         // panel is enabled; the KDE follows its own rule, so its state is kept.
         h2Show = (Boolean.TRUE.equals(mVisible.get(i)) && show);
         h2Show = h2Show && mHistogramPanel.isEnabled();
         k2Show = (Boolean.TRUE.equals(mVisible.get(i)));
         k2Show = k2Show && mKdePanel.isEnabled();
         
         // update is false per slot so that the plot is refreshed only once, after the loop.
         mPlotPanel.setHistogram((h2Show)?mHistograms.get(i):null, 
                                 (k2Show)?mKdes.get(i):null, i, false);
      }
      
      if(update)
      {
         mPlotPanel.updateRanges();
         mPlotPanel.updatePlot();
      }
   }
   
   /**
    * Shows or hides all kernel density estimates, depending on the show parameter.
    * If no estimators exist yet, they are created from the KDE panel settings.
    * 
    * @param show show the plots
    */
   
   private void setKdesVisible(boolean show, boolean update)
   {
      boolean h2Show;
      boolean k2Show;
      int i;
      int bwEstimation;
      int type;
      double bandwidth;
      
      // Estimators are created only the first time KDEs are shown, and only slot 0 is tested for
      // this. Every slot that holds a histogram then gets a new estimator, replacing any existing
      // one; an empty slot has no values to estimate from.
      if(show && !mKdes.isEmpty() && mKdes.get(0) == null)
      {
         // The settings are read once from the KDE panel, and every new estimator gets the same
         // values.
         bwEstimation = mKdePanel.getBandwidthEstimation();
         type = mKdePanel.getKernelType();
         bandwidth = mKdePanel.getBandwidth();   
      
         for(i = 0; i < mKdes.size(); ++i)
         {
            if(mHistograms.get(i) == null) continue;
            // estimation mode 2: bandwidth given manually
            if(bwEstimation == KernelDensityEstimator.BANDWIDTH_FIXED)
            {
               mKdes.set(i, new KernelDensityEstimator(bandwidth, 100, type));
            }
            else mKdes.set(i, new KernelDensityEstimator(bwEstimation, 100, type));
         }
         
         // Only the KDE recomputation flag is set; this branch does not push anything to the plot
         // panel itself.
         startUpdateWorker(false, true);
      }
      else
      {
         for(i = 0; i < mKdes.size(); ++i)
         {
            // Mirror of setHistogramsVisible: the histogram follows its slot flag and panel state,
            // while the KDE also requires show.
            h2Show = (Boolean.TRUE.equals(mVisible.get(i)));
            h2Show = h2Show && mHistogramPanel.isEnabled();
            k2Show = (Boolean.TRUE.equals(mVisible.get(i)) && show);
            k2Show = k2Show && mKdePanel.isEnabled();
            
            mPlotPanel.setHistogram((h2Show)?mHistograms.get(i):null, 
                                    (k2Show)?mKdes.get(i):null, i, false);
		 }   
		 
		 if(update)
		 {
		    mPlotPanel.updateRanges();
            mPlotPanel.updatePlot();
         }
      }
   }
   
   /**
    * Records the slot's visibility and sends its histogram and KDE to the plot panel, each
    * replaced by null when hidden or when its settings panel is disabled. The index must already
    * exist in all three vectors; the callers grow them first.
    */
   private void setPlotVisible(int index, boolean show, boolean update)
   {
      boolean h2Show;
      boolean k2Show;
      
      mVisible.set(index, new Boolean(show));
      h2Show = (show && mHistogramPanel.isEnabled());
      k2Show = (show && mKdePanel.isEnabled());
      
      mPlotPanel.setHistogram((h2Show)?mHistograms.get(index):null, 
                              (k2Show)?mKdes.get(index):null, index, update);
                              
      if(update)
      {
         mPlotPanel.updateRanges();
         mPlotPanel.updatePlot();
      }
   }
   
   /**
    * Normalization of all histograms in the plot panel.
    * 
    * @param normalized status of histogram normalization
    */
   
   private void normalizeHistograms(boolean normalized)
   {
      int i;
      
      for(i = 0; i < mHistograms.size(); ++i)
      {
         // Empty slots are skipped.
         if(mHistograms.get(i) != null) mHistograms.get(i).setNormalized(normalized);
      }
      
      // The redraw happens right here, unlike bin or KDE changes, which go through the worker.
      mPlotPanel.updateRanges();
      mPlotPanel.updatePlot();
   }
   
   /**
    * Set histogram parameters.
    */
   
   private void setHistogramParams()
   {
      int bins;
      int i;
      Histogram histogram;
      
      // One bin count from the panel is applied to every histogram, not only to the selected one.
      bins = mHistogramPanel.getBinsCount();
      
      for(i = 0; i < mHistograms.size(); ++i)
      {
         histogram = mHistograms.get(i);
         
         if(histogram != null)
         {
            histogram.setBinsCount(bins, false);
            // Each histogram is flagged for update before the worker is started with calcHistogram
            // true.
            histogram.setNeedUpdate(true);
         }
      }
      
      startUpdateWorker(true, false);
   }
   
   /**
    * Updates kernel density estimate parameters.
    * */
   
   private void setKdeParams()
   {
      int bwEstimation;
      int type;
      double bandwidth;
      int i;
      KernelDensityEstimator estimator;
      
      // The panel settings go to every existing estimator; slots without one stay empty, unlike in
      // setKdesVisible, which creates them.
      bwEstimation = mKdePanel.getBandwidthEstimation();
      type = mKdePanel.getKernelType();
      bandwidth = mKdePanel.getBandwidth();
      
      for(i = 0; i < mKdes.size(); ++i)
      {
         estimator = mKdes.get(i);
         
         if(estimator != null)
         {  
            // estimation mode 2: bandwidth given manually
            if(bwEstimation == KernelDensityEstimator.BANDWIDTH_FIXED)
            {
               estimator.setBandwidth(bandwidth);
            }
            else estimator.setBandwidthEstimation(bwEstimation, false);
            
            // The kernel type is applied in both bandwidth modes.
            estimator.setKernel(type);
            estimator.setNeedUpdate(true);
         }
      }
      
      startUpdateWorker(false, true);
   }
   
   /**
    * Creates and starts histogram update worker.
    * 
    * @param calcHistogram update histogram parameters
    * @param calcKde update KDE parameters
    */
   
   private void startUpdateWorker(boolean calcHistogram, boolean calcKde)
   {
      // The worker gets this frame and two flags that say whether histograms, KDEs or both are
      // recomputed.
      HistogramFrameWorker worker = new HistogramFrameWorker(this, calcHistogram, calcKde);
      
      // The glass panel and status bar are set up before start, so the frame is covered and shows
      // progress 0 of 100 from the start of the work.
      worker.mGlassPanel.activate(true, true);
      worker.mStatusBar.setRange(0, 100);
      worker.mStatusBar.setStatus("Updating histogram...", 0);
      worker.start();
   }
   
   /**
    * Saves plot values to file.
    */
   
   protected void saveValues()
   {
      // Writes the raw values of the selected histogram as text; only mHistograms is consulted, so
      // a slot holding only a KDE writes nothing.
      MScanJFileChooser fc = new MScanJFileChooser(mConfig.mTxtDir);
      MScanJFileFilter filter = new MScanJFileFilter(".txt", "Text file (*.txt)", true);
      Histogram histogram;
      
      fc.setFileFilter(filter);
      
      if(fc.showSaveDialog(this) == MScanJFileChooser.APPROVE_OPTION)
      {
         // The dialog is shown before the slot is checked, so an empty slot writes nothing even
         // after the user confirms.
         histogram = mHistograms.get(mPlotSelectPanel.getSelectedPlot());
         
         if(histogram != null)
         {
	         try
            {
               MathIO.saveData(histogram.getValues(), fc.getSelectedFileWithExt().getPath(), true);	         
               // The directory is remembered only after a successful save, so the next chooser
               // opens there.
               mConfig.mTxtDir = fc.getSelectedFileWithExt().getParent();
            }
            catch(MIOException e)
            {
               // Write errors are reported in an internal error dialog and the stored directory is
               // left unchanged.
               MScanGuiTools.showInternalMessageDialog(mParent, e.getMessage(), mParent.getAppName()+" error", JOptionPane.ERROR_MESSAGE);
            }
         }
      }
   }
   
   /**
    * Writes the selected histogram as two rows, bins in row 0 and matching heights in row 1;
    * unlike saveValues, the empty-slot check comes before the dialog.
    */
   private void saveHistogram()
   {
      MScanJFileChooser fc;
      MScanJFileFilter filter;
      double bins[];
      double heights[];
      double data[][];
      Histogram histogram;
      
      histogram = mHistograms.get(mPlotSelectPanel.getSelectedPlot());
      
      if(histogram != null)
      {
	      fc = new MScanJFileChooser(mConfig.mTxtDir);
	      filter = new MScanJFileFilter(".txt", "Text file (*.txt)", true);
	      fc.setFileFilter(filter);
	      
	      if(fc.showSaveDialog(this) == MScanJFileChooser.APPROVE_OPTION)
	      {
	         bins = histogram.getBins();
	         heights = histogram.getHistogramValues();
	         // Both inner arrays are replaced on the next lines, so the zero length given here has
	         // no effect.
	         data = new double[2][0];
	         data[0] = bins;
	         data[1] = heights;
	         
	            try
	            {
	               MathIO.saveData(data, fc.getSelectedFileWithExt().getPath(), true);
		           mConfig.mTxtDir = fc.getSelectedFileWithExt().getParent();
	            }
	            catch(MIOException e)
	            {
	               MScanGuiTools.showInternalMessageDialog(mParent, e.getMessage(), mParent.getAppName()+" error", JOptionPane.ERROR_MESSAGE);
	            }
	         }
	      }
		}
      
   /**
    * Same two-row layout as saveHistogram, but with the estimator's grid points in row 0 and the
    * density at those points in row 1.
    */
   private void saveKDE()
   {
      MScanJFileChooser fc;
      MScanJFileFilter filter;
      double x_values[];
      double y_values[];
      double data[][];
      KernelDensityEstimator estimator;
      
      estimator = mKdes.get(mPlotSelectPanel.getSelectedPlot());
      
      if(estimator != null)
      {
         fc = new MScanJFileChooser(mConfig.mTxtDir);
         filter = new MScanJFileFilter(".txt", "Text file (*.txt)", true);
         fc.setFileFilter(filter);
         
         if(fc.showSaveDialog(this) == MScanJFileChooser.APPROVE_OPTION)
         {
            x_values = estimator.getGridValues();
            y_values = estimator.getGridKde();
            data = new double[2][0];
            data[0] = x_values;
            data[1] = y_values;
            
            try
            {
               MathIO.saveData(data, fc.getSelectedFileWithExt().getPath(), true);
               mConfig.mTxtDir = fc.getSelectedFileWithExt().getParent();
            }
            catch(MIOException e)
            {
               MScanGuiTools.showInternalMessageDialog(mParent, e.getMessage(), mParent.getAppName()+" error", JOptionPane.ERROR_MESSAGE);
            }
         }
      }
   }
  
   
   /**
    * Rebuilds the selector keyed by the histogram id or, for a slot with only a KDE, the KDE id;
    * slots with neither are left out. Colors cycle by slot index, so with 4 colors slot 5 uses
    * colors[1]. Entries keep slot order, and two plots with an equal id share one entry.
    */
   private void updatePlotSelectPanel()
   {
      LinkedHashMap<String, Color> plot_info = new LinkedHashMap<String, Color>();
      Color colors[] = mPlotPanel.getPlotColors();
      
      LinkedHashMap<Object, Color> temp_info = new LinkedHashMap<Object, Color>();
      
      for (int i=0; i<mHistograms.size(); i++)
      {
    	  if (mHistograms.get(i) != null)
    	  {
    		  temp_info.put(mHistograms.get(i).getId(), colors[i%colors.length]);
    	  }
    	  else if (mKdes.get(i) != null)
    	  {
    		  temp_info.put(mKdes.get(i).getId(), colors[i%colors.length]);
    	  }  		
      }

      mPlotSelectPanel.setPlots(temp_info);
      

   }
   
  
   
   /**
    * Copies the selected slot's settings into the histogram and KDE panels and its statistics into
    * the text fields, rounded with MathFun.toPrecision to 5. The statistics come from the
    * histogram when there is one, otherwise from the KDE.
    */
   private void updateActivePlotInfo()
   {
	   int plot_ndx = mPlotSelectPanel.getSelectedPlot();
	   Histogram histogram = null;
	   KernelDensityEstimator kde = null;
	   
	   // Returns early when nothing is selected (-1) or the selected slot is empty.
	   if (plot_ndx == -1 || (mHistograms.get(plot_ndx) == null && mKdes.get(plot_ndx) == null)) return;
	      	   
	   mPlotSelectPanel.setPlotVisible(mVisible.get(plot_ndx), false);
	   
	   histogram = mHistograms.get(plot_ndx);
	   
	   if (histogram != null)
	   {
		   mHistogramPanel.setBinsCount(histogram.getBinsCount());
		   mHistogramPanel.setBinsCountEstimation(histogram.getBinsCountEstimation());
		   mHistogramPanel.setNormalized(histogram.isNormalized());
	   }
	   
	   kde = mKdes.get(plot_ndx);
	   
	   if (kde != null)
	   {
		   mKdePanel.setBandwidth(kde.getBandwidth());
		   mKdePanel.setBandwidthEstimation(kde.getBandwidthEstimation());
		   mKdePanel.setKernel(kde.getKernel().getType());
	   }

	   
	   
	   mMinEdit.setText(String.valueOf(MathFun.toPrecision((histogram != null)? histogram.mMinValue:kde.mMinValue, 5)));		   
	   // The caret is moved to 0 so the start of a long number stays in view in the 70-pixel
	   // field.
	   mMinEdit.setCaretPosition(0);
	   
	   mMaxEdit.setText(String.valueOf(MathFun.toPrecision((histogram != null)? histogram.mMaxValue:kde.mMaxValue, 5)));
	   mMaxEdit.setCaretPosition(0);
	   
	   mMeanEdit.setText(String.valueOf(MathFun.toPrecision((histogram != null)? histogram.mMean:kde.mMean, 5)));
	   mMeanEdit.setCaretPosition(0);
	   
	   mMedianEdit.setText(String.valueOf(MathFun.toPrecision((histogram != null)? histogram.mMedian:kde.mMedian, 5)));
	   mMedianEdit.setCaretPosition(0);
	   
	   mSdEdit.setText(String.valueOf(MathFun.toPrecision((histogram != null)? histogram.mSd:kde.mSd, 5)));
	   mSdEdit.setCaretPosition(0);
	   
	   mMadEdit.setText(String.valueOf(MathFun.toPrecision((histogram != null)? histogram.mMad:kde.mMad, 5)));
	   mMadEdit.setCaretPosition(0);
   }
   
   private JTextField mValuesCountEdit = null;
   /**
    * Statistics fields, filled by updateActivePlotInfo for the selected slot.
    */
   private JTextField mMinEdit = null;
   private JTextField mMaxEdit = null;
   private JTextField mMeanEdit = null;
   private JTextField mMedianEdit = null;
   private JTextField mSdEdit = null;
   private JTextField mMadEdit = null;
   
   /**
    * Settings panels; doGui registers this frame as their listener, so their events arrive in
    * panelAction and panelDisabled.
    */
   private HistogramPanel mHistogramPanel = null;
   private KernelDensityPanel mKdePanel = null;
   private MScanPlotSelectPanel mPlotSelectPanel = null;

   /**
    * Receives per-slot histogram and KDE pairs through setHistogram and draws them all.
    */
   private HistogramPlotPanel mPlotPanel = null;
   
   /**
    * Lays out the scrollable plot on the left and, on the right, a column 205 pixels wide with the
    * plot selector, histogram settings, KDE settings and six labelled statistics rows.
    */
   private void doGui()
   {
      JPanel panel;
      JPanel box;
      JPanel statsBox;
      JPanel hbox;
      JLabel label;
      int w = 205;
      int h1 = 25;

      panel = MScanGuiTools.createBoxLayoutXPanel();
      getContentPane().add(panel);
      
      box = MScanGuiTools.createBoxLayoutYPanel("Plot:");
      panel.add(box);
      mPlotPanel = new HistogramPlotPanel();
      box.add(new JScrollPane(mPlotPanel));
      
      box = MScanGuiTools.createBoxLayoutYPanel();
      panel.add(box);
      
      mPlotSelectPanel = new MScanPlotSelectPanel(w);
      mPlotSelectPanel.addPanelListener(this);
      box.add(mPlotSelectPanel);
      
      mHistogramPanel = new HistogramPanel(w, true);
      mHistogramPanel.addPanelListener(this);
      box.add(mHistogramPanel);
      
      mKdePanel = new KernelDensityPanel(w, false);
      mKdePanel.addPanelListener(this);
      box.add(mKdePanel);
      
      statsBox = MScanGuiTools.createBoxLayoutYPanel("Statistics:");
      box.add(statsBox);
      
      hbox = MScanGuiTools.createBoxLayoutXPanel(w, h1);
      // Each statistics row is a 5-pixel spacer, a 125-pixel label and a 70-pixel field, which
      // fills the 205-pixel column.
      hbox.add(Box.createRigidArea(new Dimension(5, 20)));
      MScanGuiTools.setSize(label = new JLabel("Minimum value:"), 125, 20);
      hbox.add(label);
      mMinEdit = new JTextField();
      MScanGuiTools.setSize(mMinEdit, 70, 20);
      hbox.add(mMinEdit);
      statsBox.add(hbox);
      
      hbox = MScanGuiTools.createBoxLayoutXPanel(w, h1);
      hbox.add(Box.createRigidArea(new Dimension(5, 20)));
      MScanGuiTools.setSize(label = new JLabel("Maximum value:"), 125, 20);
      hbox.add(label);
      mMaxEdit = new JTextField();
      MScanGuiTools.setSize(mMaxEdit, 70, 20);
      hbox.add(mMaxEdit);
      statsBox.add(hbox);
      
      hbox = MScanGuiTools.createBoxLayoutXPanel(w, h1);
      hbox.add(Box.createRigidArea(new Dimension(5, 20)));
      MScanGuiTools.setSize(label = new JLabel("Mean value:"), 125, 20);
      hbox.add(label);
      mMeanEdit = new JTextField();
      MScanGuiTools.setSize(mMeanEdit, 70, 20);
      hbox.add(mMeanEdit);
      statsBox.add(hbox);
      
      hbox = MScanGuiTools.createBoxLayoutXPanel(w, h1);
      hbox.add(Box.createRigidArea(new Dimension(5, 20)));
      MScanGuiTools.setSize(label = new JLabel("Median value:"), 125, 20);
      hbox.add(label);
      mMedianEdit = new JTextField();
      MScanGuiTools.setSize(mMedianEdit, 70, 20);
      hbox.add(mMedianEdit);
      statsBox.add(hbox);
      
      hbox = MScanGuiTools.createBoxLayoutXPanel(w, h1);
      hbox.add(Box.createRigidArea(new Dimension(5, 20)));
      MScanGuiTools.setSize(label = new JLabel("Standard deviation:"), 125, 20);
      hbox.add(label);
      mSdEdit = new JTextField();
      MScanGuiTools.setSize(mSdEdit, 70, 20);
      hbox.add(mSdEdit);
      statsBox.add(hbox);
      
      hbox = MScanGuiTools.createBoxLayoutXPanel(w, h1);
      hbox.add(Box.createRigidArea(new Dimension(5, 20)));
      MScanGuiTools.setSize(label = new JLabel("Median abs. deviation:"), 125, 20);
      hbox.add(label);
      mMadEdit = new JTextField();
      MScanGuiTools.setSize(mMadEdit, 70, 20);
      hbox.add(mMadEdit);
      statsBox.add(hbox);
      
      box.add(Box.createVerticalGlue());
      
      setPopupMenu();   
      setFrame(true, 0, 0);
   }
   
   /**
    * Builds the right-click menu; each item's command is routed through actionPerformed.
    */
   protected JPopupMenu getDefaultPopupMenu()
   {
      JPopupMenu popupMenu;
      JMenu submenu;
      JMenuItem menuitem;
      
      popupMenu = new JPopupMenu();
      
      submenu = new JMenu("Zoom...");
      submenu.setIcon(ImageTools.getImageIcon("zoom"));   
      // Reads the plot panel, so this menu can be built only after doGui has created mPlotPanel.
      submenu.setEnabled(getPlot().isZoomable());
      
      popupMenu.add(submenu);
      
      menuitem = new JMenuItem("Zoom in", ImageTools.getImageIcon("zoomin"));
      menuitem.setActionCommand("plot_zoom_in");
      menuitem.addActionListener(this);
      submenu.add(menuitem);
      
      menuitem = new JMenuItem("Zoom out", ImageTools.getImageIcon("zoomout"));
      menuitem.setActionCommand("plot_zoom_out");
      menuitem.addActionListener(this);
      submenu.add(menuitem);
      
      submenu.addSeparator();
      
      menuitem = new JMenuItem("Reset zoom", ImageTools.getImageIcon("zoomout_full"));
      menuitem.setActionCommand("plot_zoom_reset");
      menuitem.addActionListener(this);
      submenu.add(menuitem);
      
      submenu = new JMenu("Save...");
      submenu.setIcon(ImageTools.getImageIcon("save"));   
      
      popupMenu.add(submenu);
      
      menuitem = new JMenuItem("Save values");
      menuitem.setActionCommand("plot_save_values");
      menuitem.addActionListener(this);
      submenu.add(menuitem);
      
      menuitem = new JMenuItem("Save histogram");
      menuitem.setActionCommand("plot_save_histogram");
      menuitem.addActionListener(this);
      submenu.add(menuitem);
      
      menuitem = new JMenuItem("Save KDE");
      menuitem.setActionCommand("plot_save_kde");
      menuitem.addActionListener(this);
      submenu.add(menuitem);
      
      submenu.addSeparator();
      
      menuitem = new JMenuItem("Save image");
      menuitem.setActionCommand("plot_save_image");
      menuitem.addActionListener(this);
      submenu.add(menuitem);

      popupMenu.addSeparator();
      
      // No action command is set, so Swing reports the item text as the command and
      // actionPerformed passes it to the superclass.
      menuitem = new JMenuItem("Close", ImageTools.getImageIcon("close"));
      menuitem.addActionListener(this);
      popupMenu.add(menuitem);
      
      return popupMenu;
   }
   /**
    * Nothing to update for this frame.
    */
   
   public void updateIndex()
   {
     
   }

   
   /**
    * Updates Look And Feel of this frame.
    */
   
   public void updateLookAndFeel()
   {
      // Reapplies the current look and feel to all child components, then pack resizes the frame
      // to the new preferred sizes.
      SwingUtilities.updateComponentTreeUI(this);
      pack();
   }
}
