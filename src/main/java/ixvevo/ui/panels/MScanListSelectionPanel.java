package ixvevo.ui.panels;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

import ixvevo.ui.MScanGuiTools;

/**
 * <b>Implementation of a custom panel allowing to select properties from two
 * lists. The first list contains the not selected properties and the 2nd one
 * the selected ones.</b>
 */

public class MScanListSelectionPanel
	extends MScanPanel
	implements ActionListener
{
	/**
	 * Lower bounds for the constructor arguments. For example, a request for 100x20 becomes
	 * 240x50.
	 */
	private static final int MIN_WIDTH=240;
	private static final int MIN_HEIGHT=50;

	private HashMap<String, String> mProperties=null; // <String description, String enabled/disabled>
	private JList mAvailableList=null;
	private JList mSelectedList=null;
	private JButton mAddButton=null;
	private JButton mRemoveButton=null;

	/**
	 * <b>Constructor</b>
	 *
	 * @param panelWidth panel width
	 * @param panelHeight panel height
	 */

	public MScanListSelectionPanel(
		int panelWidth,
		int panelHeight)
	{
		super(Math.max(panelWidth, MIN_WIDTH));
		// The base constructor takes only a width, so the height is stored here. It must be set
		// before doGui, which sizes both lists from it.
		mPanelHeight=Math.max(panelHeight, MIN_HEIGHT);
		mProperties=new HashMap<String, String>();

		doGui();
	}

	/**
	 * <b>Set properties to panel</b>
	 *
	 * @param properties properties
	 */

	public void setProperties(HashMap<String, String> properties)
	{
		// The map is kept, not copied, so the add and remove buttons later write their changes
		// straight into the caller's map.
		mProperties=properties;
		updateProperties();
	}

	/**
	 * <b>enable/disable panel</b>
	 *
	 * @param enabled enabled flag
	 */

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		updateProperties();
	}

	/**
	 * <b>Get properties from panel</b>
	 *
	 * @return properties
	 */

	public HashMap<String, String> getProperties()
	{
		String item=null;
		String status=null;
		HashMap<String, String> properties=new HashMap<String, String>(); // <String description, String enabled/disabled>
		ListModel model=mAvailableList.getModel();

		// The result is built from the displayed lists, so it is a new map, separate from the one
		// given to setProperties.
		for(int index=0; index<model.getSize(); index++)
		{
			properties.put((String)model.getElementAt(index), "false");
		}

		model=mSelectedList.getModel();

		for(int index=0; index<model.getSize(); index++)
		{
			properties.put((String)model.getElementAt(index), "true");
		}

		return properties;
	}

	/**
	 * <b>Update properties for UI</b>
	 */

	private void updateProperties()
	{
		String item=null;
		String status=null;
		Iterator<Map.Entry<String, String>> item_it=null;
		Map.Entry<String, String> item_set=null;
		Vector<String> available_list=new Vector<String>();
		Vector<String> selected_list=new Vector<String>();

		// HashMap iteration order is unspecified, so after every change both lists are rebuilt in
		// no particular order.
		item_it=mProperties.entrySet().iterator();

		while(item_it.hasNext())
		{
			item_set=item_it.next();
			status=item_set.getValue();

			// Any status other than "true" counts as not selected.
			if(status.equals("true"))
			{
				selected_list.add(item_set.getKey());
			}
			else
			{
				available_list.add(item_set.getKey());
			}
		}

		mAvailableList.setListData(available_list);
		mSelectedList.setListData(selected_list);

		// Each button is enabled only while the panel is enabled (its lists are locked with it)
		// and the list it takes entries from is non-empty.
		mAddButton.setEnabled(mAvailableList.isEnabled() && available_list.size()!=0);
		mRemoveButton.setEnabled(mSelectedList.isEnabled() && selected_list.size()!=0);
	}

	/**
	 * <b>Callback for action event when buttons are pressed</b>
	 *
	 * @param event action event
	 */

	public void actionPerformed(ActionEvent event)
	{
		Object[] items=null;

		// With nothing selected in the source list the loop does nothing, and the lists are only
		// rebuilt.
		if(event.getSource()==mAddButton)
		{
			items=mAvailableList.getSelectedValues();

			for(int index=0; index<items.length; index++)
			{
				mProperties.put((String)items[index], "true");
			}
		}
		else if(event.getSource()==mRemoveButton)
		{
			items=mSelectedList.getSelectedValues();

			for(int index=0; index<items.length; index++)
			{
				mProperties.put((String)items[index], "false");
			}
		}

		updateProperties();
	}

	/**
	 * <b>Display custom panel</b>
	 */

	private void doGui()
	{
		JScrollPane scrollPane=null;
		JPanel panel=null;
		JPanel button_panel=null;
		JPanel sub_panel=null;
		int button_panel_width=30;

		panel=MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, mPanelHeight);
		add(panel);

		mAvailableList=new JList();
		scrollPane=new JScrollPane(mAvailableList);
		// Each list gets half of the width left after the 30-pixel button column. For example,
		// width 240 gives 105 per list.
		MScanGuiTools.setSize(scrollPane, (mPanelWidth-button_panel_width)/2, mPanelHeight);
		panel.add(scrollPane);

		button_panel=MScanGuiTools.createBoxLayoutYPanel();
		panel.add(button_panel);
		button_panel.add(sub_panel=MScanGuiTools.createBoxLayoutXPanel(button_panel_width, 25));
		sub_panel.add(Box.createRigidArea(new Dimension(3, 25)));
		mAddButton=MScanGuiTools.createButton("add16", "add", null, null, null, false, false, this);
		sub_panel.add(mAddButton);
		button_panel.add(sub_panel=MScanGuiTools.createBoxLayoutXPanel(button_panel_width, 25));
		sub_panel.add(Box.createRigidArea(new Dimension(3, 25)));
		mRemoveButton=MScanGuiTools.createButton("remove16", "remove", null, null, null, false, false, this);
		sub_panel.add(mRemoveButton);

		mSelectedList=new JList();
		scrollPane=new JScrollPane(mSelectedList);
		MScanGuiTools.setSize(scrollPane, (mPanelWidth-button_panel_width)/2, mPanelHeight);
		panel.add(scrollPane);
	}
}
