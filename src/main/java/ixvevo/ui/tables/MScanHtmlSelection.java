package ixvevo.ui.tables;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * A clipboard content holding HTML text, offered as HTML and as plain text
 * (the HTML source), so that formatted lists and sequences can be pasted
 * into other applications.
 */
public class MScanHtmlSelection implements Transferable
{
	//CONSTANTS
	private static final DataFlavor[] FLAVORS = createFlavors();

	//DATA MEMBERS
	private String mHtml = null;

	/**
	 * Creates a selection of the given HTML text.
	 *
	 * @param html the HTML text
	 */
	public MScanHtmlSelection(String html)
	{
		mHtml = html;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors()
	{
		return FLAVORS.clone();
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		for (DataFlavor f : FLAVORS)
		{
			if (f.equals(flavor))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
	{
		if (!isDataFlavorSupported(flavor))
		{
			throw new UnsupportedFlavorException(flavor);
		}
		return mHtml;
	}

	// HTML and plain text, both as strings
	private static DataFlavor[] createFlavors()
	{
		try
		{
			return new DataFlavor[] {
					new DataFlavor("text/html;class=java.lang.String"),
					DataFlavor.stringFlavor };
		}
		catch (ClassNotFoundException e)
		{
			return new DataFlavor[] {DataFlavor.stringFlavor};
		}
	}
}
