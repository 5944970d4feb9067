/*
 * Shows a scatter plot for one iTRAQ sample, with the reference channel's log10 normalized
 * intensity on x and a chosen class channel's on y. The constructor stores the data, builds the
 * sample and class combos in doGui, draws with setPlot and then calls the superclass setFrame.
 * Both combos send their events back to this frame. actionPerformed updates mSampleIndex or
 * mClassIndex and calls setPlot again. mSamples and mValues share one index, so the Nth combo
 * entry picks the Nth sample and its Nth value matrix.
 */
package apps.mscan.plots;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.quantitation.itraq.iTraqConfig;
import ixvevo.ms.quantitation.itraq.iTraqTools;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.plots.MScanIntGenericPlotFrame;

/********************************************************************************************************************/
/*                                                                                                                  */
/* Description:   Renders a plot					                                                                */
/*																													*/
/********************************************************************************************************************/
public final class iTraqPlotFrame extends MScanIntGenericPlotFrame {

	//members
	private iTraqConfig mITraqConfig = null;				// iTRAQ configuration
	/**
	 * One double[][] per sample, in mSamples order. Each matrix has one row per class channel and
	 * one column per point, as setPlot reads values[channel][point].
	 */
	private Vector mValues = null;							// values

	private Sample[] mSamples = null;						// samples in the experiment
	/**
	 * Index of the selected sample. It starts at 0, so the first sample is plotted first.
	 */
	private int mSampleIndex = 0;							// sample index
	/**
	 * Row of the channel plotted on y. It starts at 0, matching the class combo's first entry.
	 */
	private int mClassIndex = 0;							// experiment class
	/**
	 * Row of the channel plotted on x. setPlot reloads it from the config's reference class on
	 * each call.
	 */
	private int mReferenceIndex = 0;						// reference channel index

	//GUI elements
	private JComboBox mSampleCombo = null;					// sample combo
	private JComboBox mClassCombo = null;					// class combo

	//---------------------------------------------------------------------------------------------------------------
	/**
	 * display the 2D scatter plot
	 */
	public iTraqPlotFrame(MScanDesktopPane desktop, iTraqConfig itraqConfig, Vector values, Sample[] samples) {

		// The superclass supplies mMainPanel and getPlot(), which doGui and setPlot use, so it
		// must be built first.
		super(desktop, "iTRAQ plot");

		//copy values
		mITraqConfig = new iTraqConfig(itraqConfig);
		// Both are stored as given. doGui reads mSamples.length, so samples must not be null, and
		// the Vector needs an entry for every sample index.
		mValues = values;
		mSamples = samples;

		//show GUI
		doGui();

		//set plot
		setPlot();

		//set frame
		setFrame();
	}

	//---------------------------------------------------------------------------------------------------------------
	/**
	 * action performed
	 * @param event the event
	 */
	@Override
	public void actionPerformed(ActionEvent event) {

		//class selected
		if (event.getSource() == mClassCombo) {
			// The class combo lists classes in config order, so its selected index is also the
			// value-matrix row for that class.
			mClassIndex = mClassCombo.getSelectedIndex();
			setPlot();
		}

		//sample selected
		if (event.getSource() == mSampleCombo) {
			// The sample combo lists mSamples in order, so this index selects both the Sample and
			// its matrix in mValues.
			mSampleIndex = mSampleCombo.getSelectedIndex();
			setPlot();
		}

		//call superclass
		super.actionPerformed(event);
	}

	//-----------------------------------------------------------------------------------------------------------------------
	/**
	 * set the plot
	 */
	private void setPlot() {

		//variables
		double[][] values = null;
		double[][] points = null;
		double[] ampi = null;
		double[] errpi = null;
		int sampleIndex = 0;

		//get reference index
		mReferenceIndex = mITraqConfig.mReferenceClass;

		//get values
		if (mValues != null) {

			//sample
			Sample sample = mSamples[mSampleIndex];

			//get values
			values = (double[][]) mValues.get(mSampleIndex);

			//normalize data
			iTraqTools.getITraqNormCoeffs(values, mITraqConfig, 0);

			//make data set
			if (values[0].length != 0) {

				//initialise points
				points = new double[2][values[0].length];

				//set points
				for (int i = 0; i < values[0].length; i++) {
					// Each axis value is log10 of the channel's coefficient times its intensity.
					// For example, coefficient 1.2 and intensity 1000 give log10(1200) ≈ 3.08. A
					// zero product gives negative infinity and a negative one gives NaN, by
					// Math.log10.
					points[0][i] = Math.log10(mITraqConfig.mNormCoeffs[0][mReferenceIndex] * values[mReferenceIndex][i]);
					points[1][i] = Math.log10(mITraqConfig.mNormCoeffs[0][mClassIndex] * values[mClassIndex][i]);
				}

				//reset plot
				getPlot().resetPlottables();

				//add plottables
				getPlot().addScatterPlot(points[0], points[1], "Points", Color.blue, Color.black, true);
				// The arguments here are constants, so this line is the same for every sample and
				// class and does not depend on the points.
				getPlot().addLinePlot(new double[] { 1.0, 4.0 }, 1.0, 0.0, "Regression line", Color.black, true);

				//update plot
				getPlot().updatePlot();
			} else {

				//reset plot
				getPlot().resetPlottables();

				//update plot
				getPlot().updatePlot();
			}
		}
	}

	//---------------------------------------------------------------------------------------------------------------
	/**
	 * create the GUI
	 */
	private void doGui() {

		//labels
		JLabel label = null;

		//main panel
		JPanel data = new JPanel();
		// A vertical box that holds the single row of selector controls.
		data.setLayout(new BoxLayout(data, BoxLayout.Y_AXIS));
		data.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), ""));
		mMainPanel.add(data);

		//set data
		JPanel setData = new JPanel();
		setData.setLayout(new BoxLayout(setData, BoxLayout.X_AXIS));

		//label
		label = new JLabel("Sample:");
		// Minimum, preferred and maximum are set to the same size so that BoxLayout keeps the
		// label at a fixed width.
		label.setMinimumSize(new Dimension(70, 20));
		label.setPreferredSize(new Dimension(70, 20));
		label.setMaximumSize(new Dimension(70, 20));
		setData.add(label);

		//combo
		String[] samples = new String[mSamples.length];

		//get names
		for (int i = 0; i < mSamples.length; i ++) {
			// Names are added in array order, so each combo index maps straight back to mSamples
			// and mValues.
			samples[i] = mSamples[i].getName();
		}

		//make combo
		mSampleCombo = new JComboBox(samples);
		// All three sizes are equal, which pins the combo at 160×20 inside the horizontal box.
		mSampleCombo.setMaximumSize(new Dimension(160, 20));
		mSampleCombo.setMinimumSize(new Dimension(160, 20));
		mSampleCombo.setPreferredSize(new Dimension(160, 20));
		mSampleCombo.addActionListener(this);
		setData.add(mSampleCombo);

		//add gap
		setData.add(Box.createRigidArea(new Dimension(5, 25)));

		//label
		label = new JLabel("Class:");
		label.setMinimumSize(new Dimension(80, 20));
		label.setPreferredSize(new Dimension(80, 20));
		label.setMaximumSize(new Dimension(80, 20));
		setData.add(label);

		//combo
		String[] classes = new String[mITraqConfig.mClassesCount];

		//copy classes
		int counter = 0;
		for (int i = 0; i < mITraqConfig.mClassesCount; i ++) {
			// Each entry reads "class/reference". For names A, B, C with reference class 0, the
			// entries are "A/A", "B/A" and "C/A", so the reference also appears as a ratio to
			// itself.
			classes[counter++] = mITraqConfig.mClassNames.get(i) + "/" + mITraqConfig.mClassNames.get(mITraqConfig.mReferenceClass);
		}

		//combo
		mClassCombo = new JComboBox(classes);
		mClassCombo.setMaximumSize(new Dimension(160, 20));
		mClassCombo.setMinimumSize(new Dimension(160, 20));
		mClassCombo.setPreferredSize(new Dimension(160, 20));
		mClassCombo.addActionListener(this);
		setData.add(mClassCombo);

		//add panel
		setData.setPreferredSize(new Dimension(550, 25));
		// The whole row is pinned at 550×25 so that the vertical box does not stretch it.
		setData.setMinimumSize(new Dimension(550, 25));
		setData.setMaximumSize(new Dimension(550, 25));
		data.add(setData);

	}

}
