package ixvevo.ui.panels;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import ixvevo.common.MScanException;
import ixvevo.ui.MScanCheckBoxBorder;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.interfaces.MScanPanelListener;

/**
 * <b>Class MScanPanel is the basic panel of the MScan GUI components.
 * It provides the minimum interface and functionalities for every
 * MScan application panel.</b>
 */

public class MScanPanel
	extends JPanel
	implements ActionListener, MScanPanelListener
{
	protected Window mParentFrame=null;			///< parent frame of panel
	protected int mPanelWidth=-1;				///< panel width
	protected int mPanelHeight=-1;				///< panel height
	protected JCheckBox mEnableCheck=null;		///< enable checkbox
	protected List<MScanPanelListener> mListeners=null;	///< panel listeners

/**
 * <b>Constructor (no border)</b>
 */

	public MScanPanel()
	{
		// Every constructor creates the listener list, so the notify methods never find it null.
		super();

		// Create components
		mListeners=new ArrayList<MScanPanelListener>();
	}

/**
 * <b>Constructor</b>
 *
 * @param panelWidth panel width
 * @param border panel border flag
 * @param text border text
 * @param enableCheck enable checkbox flag
 */

	public MScanPanel(
		int panelWidth,
		boolean border,
		String text,
		boolean enableCheck)
	{
		super();
		// The width-less constructors pass -1 here, which leaves the width unspecified.
		mPanelWidth=panelWidth;

		// Create components
		mListeners=new ArrayList<MScanPanelListener>();

		// Do the graphical user interface
		doGui(border, text, enableCheck);
	}

/**
 * <b>Constructor</b>
 *
 * @param panelWidth panel width
 * @param text title text
 * @param enableCheck enable checkbox flag
 */

	public MScanPanel(
		int panelWidth,
		String text,
		boolean enableCheck)
	{
		this(panelWidth, true, text, enableCheck);
	}

/**
 * <b>Constructor</b>
 *
 * @param text title text
 * @param enableCheck enable checkbox flag
 */

	public MScanPanel(
		String text,
		boolean enableCheck)
	{
		this(-1, true, text, enableCheck);
	}

/**
 * <b>Constructor</b>
 *
 * @param panelWidth panel width
 * @param text title text
 */

	public MScanPanel(
		int panelWidth,
		String text)
	{
		this(panelWidth, true, text, false);
	}

/**
 * <b>Constructor</b>
 *
 * @param text title text
 */

	public MScanPanel(String text)
	{
		this(-1, true, text, false);
	}

/**
 * <b>Constructor</b>
 *
 * @param panelWidth panel width
 */

	public MScanPanel(int panelWidth)
	{
		this(panelWidth, false, null, false);
	}

/**
 * <b>Callback for action event</b>
 *
 * @param event action event
 */

	public void actionPerformed(ActionEvent event)
	{
		// Only the enable checkbox is handled here. Every other event is passed on with this panel
		// as its source.
		if(event.getSource()==mEnableCheck)
		{
			setEnabled(mEnableCheck.isSelected());
			// Listeners get panelDisabled both when the box is checked and when it is unchecked.
			notifyDisabled();
		}
		else
		{
			notifyAction(this, event);
		}
	}

/**
 * <b>Callback for action</b>
 *
 * @param panel panel where action occurred
 * @param event action event
 */

	public void panelAction(
		JPanel panel,
		ActionEvent event)
	{
		// Relayed action events keep the panel they came from. Resize, disable and error notices
		// name this panel instead.
		notifyAction(panel, event);
	}

/**
 * <b>Callback for resize</b>
 *
 * @param panel panel where resize occurred
 */

	public void panelResized(JPanel panel)
	{
		notifyResized();
	}

/**
 * <b>Callback for disabled</b>
 *
 * @param panel panel where disabled occurred
 */

	public void panelDisabled(JPanel panel)
	{
		notifyDisabled();
	}

/**
 * <b>Callback for error</b>
 *
 * @param panel panel where error occurred
 * @param exception MScan exception
 */

	public void panelError(
		JPanel panel,
		MScanException exception)
	{
		notifyError(exception);
	}

/**
 * <b>Set parent frame of panel</b>
 *
 * @param parentFrame parent frame
 */

	public void setParentFrame(Window parentFrame)
	{
		mParentFrame=parentFrame;
	}

/**
 * <b>De/activate panel</b>
 *
 * @param enabled enabled flag
 */

	public void setEnabled(boolean enabled)
	{
		// Children are locked first. The checkbox is then set to match and kept clickable, so the
		// user can enable the panel again.
		MScanGuiTools.lockChildComponents(this, enabled);

		if(mEnableCheck!=null)
		{
			mEnableCheck.setSelected(enabled);
			mEnableCheck.setEnabled(true);
			repaint();
		}
	}

/**
 * <b>Get parent frame</b>
 *
 * @return parent frame
 */

	public Window getParentFrame()
	{
		return mParentFrame;
	}

/**
 * <b>Get enable checkbox</b>
 *
 * @return enable checkbox
 */

	public JCheckBox getEnableCheck()
	{
		return mEnableCheck;
	}

/**
 * <b>Is panel enabled?</b>
 *
 * @return enabled flag
 */

	public boolean isEnabled()
	{
		// Without an enable checkbox the panel always reports itself enabled, whatever setEnabled
		// was given.
		return(mEnableCheck==null||mEnableCheck.isSelected());
	}

/**
 * <b>Get panel listeners</b>
 *
 * @return panel listeners
 */

	public List<MScanPanelListener> getPanelListeners()
	{
		return mListeners;
	}

/**
 * <b>Add panel listeners</b>
 *
 * @param listeners panel listeners
 */

	public void addPanelListeners(List<MScanPanelListener> listeners)
	{
		// The given list's elements are copied in, so later changes to that list do not affect
		// this panel. A null list is ignored.
		if(listeners!=null)
		{
			for(int i=0; i<listeners.size(); i++)
			{
				mListeners.add(listeners.get(i));
			}
		}
	}

/**
 * <b>Add panel listener</b>
 *
 * @param listener panel listener
 */

	public void addPanelListener(MScanPanelListener listener)
	{
		// Null is ignored, but the same listener can be added twice and will then be notified
		// twice.
		if(listener!=null)
		{
			mListeners.add(listener);
		}
	}

/**
 * <b>Remove panel listener</b>
 *
 * @param listener panel listener
 */

	public void removePanelListener(MScanPanelListener listener)
	{
		// Only the first occurrence of the listener is removed.
		if(mListeners.indexOf(listener)!=-1)
		{
			mListeners.remove(listener);
		}
	}

/**
 * <b>Fire action event to registered listeners</b>
 *
 * @param event action event
 */

	public void notifyAction(ActionEvent event)
	{
		// Listeners are called in the order they were added.
		for(int i=0; i<mListeners.size(); i++)
		{
			mListeners.get(i).panelAction(this, event);
		}
	}

/**
 * <b>Fire action event to registered listeners</b>
 *
 * @param panel panel where action occurred
 * @param event action event
 */

	protected void notifyAction(
		JPanel panel,
		ActionEvent event)
	{
		for(int i=0; i<mListeners.size(); i++)
		{
			mListeners.get(i).panelAction(panel, event);
		}
	}

/**
 * <b>Fire resized event to registered listeners</b>
 */

	protected void notifyResized()
	{
		for(int i=0; i<mListeners.size(); i++)
		{
			mListeners.get(i).panelResized(this);
		}
	}

/**
 * <b>Fire component disabled to registered listeners</b>
 */

	protected void notifyDisabled()
	{
		for(int i=0; i<mListeners.size(); i++)
		{
			mListeners.get(i).panelDisabled(this);
		}
	}

/**
 * <b>Fire error to registered listeners</b>
 *
 * @param exception MScan exception
 */

	protected void notifyError(MScanException exception)
	{
		for(int i=0; i<mListeners.size(); i++)
		{
			mListeners.get(i).panelError(this, exception);
		}
	}

/**
 * <b>Display panel</b>
 *
 * @param border border flag
 * @param text border text
 * @param enableCheck enable checkbox flag
 */

	private void doGui(
		boolean border,
		String text,
		boolean enableCheck)
	{
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// Without a border no checkbox is made, and mEnableCheck stays null.
		if(border)
		{
			if(enableCheck)
			{
				MScanCheckBoxBorder checkBorder=new MScanCheckBoxBorder(BorderFactory.createEtchedBorder(), text, this);
				mEnableCheck=checkBorder.getCheckBox();
				mEnableCheck.addActionListener(this);
				// The checkbox starts selected, so a new bordered panel reports itself enabled.
				mEnableCheck.setSelected(true);
				setBorder(checkBorder);
			}
			else
			{
				setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), text));
			}
		}
	}
}
