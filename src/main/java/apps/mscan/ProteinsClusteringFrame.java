/*
 * Dialog for editing protein clustering settings through a ProteinsClusteringPanel. The
 * constructor takes the given config, or a new default one when none is passed, and builds the
 * panel with OK and Cancel buttons. On OK it sets mValue to 1, takes the panel's config and hides
 * itself, and the caller reads the result through getClusteringConfig. Of the panel callbacks,
 * only panelResized does anything.
 */
package apps.mscan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ixvevo.common.MScanException;
import ixvevo.ms.msms.families.ProteinsClusteringConfig;
import ixvevo.ms.msms.families.ui.ProteinsClusteringPanel;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanPanelListener;

public final class ProteinsClusteringFrame extends MScanInternalDialogFrame implements ActionListener, MScanPanelListener
{
	private ProteinsClusteringConfig		mClusteringConfig = null;
	/**
	 * Passed unchanged to the ProteinsClusteringPanel constructor.
	 */
	private boolean							mShowThreshold = false;

	private ProteinsClusteringPanel			mClusteringPanel = null;

	// Constructor
	public ProteinsClusteringFrame(MScanDesktopPane parent, ProteinsClusteringConfig config, boolean showThreshold)
	{
		super(parent, "Clustering settings", false, true, false, false, true, true);

		// Local data
		mClusteringConfig = config;
		// A null config is replaced with a default instance, so the panel always receives one.
		if (config == null) mClusteringConfig = new ProteinsClusteringConfig();
		mShowThreshold = showThreshold;

		// GUI
		doGui();

		// Frame icon and help string
		setFrameIcon(MScanGuiTools.getImageIcon("tree"));
		mHelpString = "prot_clustering";
	}

	// Interface method: ActionListener
	@Override
	public void actionPerformed(ActionEvent a)
	{
		if (a.getActionCommand().equals("OK"))
		{
			// Get (possibly modified) clustering settings
			mValue = 1;
			mClusteringConfig = mClusteringPanel.getClusteringConfig();

			// Back to main frame
			setVisible(false);
			// The frame is only hidden, so the caller can still call getClusteringConfig
			// afterwards.
			mGlassPanel.setVisible(false);
		}
		// Inherited behavior
		else super.actionPerformed(a);
	}

	// Interface method: MScanPanelListener
	@Override
	public void panelAction(JPanel source, ActionEvent a)
	{
	}

	// Interface method: MScanPanelListener
	@Override
	public void panelResized(JPanel source)
	{
		// The panel can change its size, so the frame repacks to fit it.
		pack();
	}

	// Interface method: MScanPanelListener
	@Override
	public void panelDisabled(JPanel source)
	{
	}

	// Interface method: MScanPanelListener
	@Override
	public void panelError(JPanel source, MScanException e)
	{
	}

	// Method returns updated settings
	public ProteinsClusteringConfig getClusteringConfig()
	{
		// Returns the constructor's config, or the default one, until OK is pressed; after that it
		// returns the panel's config.
		return mClusteringConfig;
	}

	@Override
	public void updateIndex()
	{
	}

	// Method creates GUI components
	private void doGui()
	{
		// Local data
		JPanel		panel = null;
		JPanel		subPanel = null;
		JButton		button = null;

		// Panel
		mClusteringPanel = new ProteinsClusteringPanel(mClusteringConfig, mShowThreshold);
		mClusteringPanel.addPanelListener(this);

		// Buttons panel
		subPanel = new JPanel();
		subPanel.setLayout(new BoxLayout(subPanel, BoxLayout.X_AXIS));
		subPanel.add(Box.createHorizontalGlue());
		subPanel.add(button = new JButton("OK"));
		button.addActionListener(this);
		// OK becomes the default button; both buttons use their label as the action command that
		// actionPerformed checks.
		mDefaultButton = button;
		subPanel.add(Box.createHorizontalStrut(10));
		subPanel.add(button = new JButton("Cancel"));
		button.addActionListener(this);
		subPanel.add(Box.createHorizontalStrut(2));

		// Main panel
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(mClusteringPanel);
		panel.add(Box.createVerticalStrut(5));
		panel.add(subPanel);
		panel.add(Box.createVerticalStrut(5));
		getContentPane().add(panel);

		// Set frame's size, position and visibility
		setFrame();
	}

	@Override
	public void updateLookAndFeel()
	{
		SwingUtilities.updateComponentTreeUI(this);
		pack();
	}
}
