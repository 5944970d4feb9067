package ixvevo.ui.interfaces;

/**
 * A component whose content can be searched through a find panel
 * (see <code>ixvevo.ui.panels.MScanFindPanel</code>).
 */
public interface MScanSearchable
{
	/**
	 * Searches the given text
	 *
	 * @param text the text to find
	 * @param option1 the first option of the find panel (searching backward)
	 * @param option2 the second option of the find panel (exact match)
	 */
	public void find(String text, boolean option1, boolean option2);

	/**
	 * Shows or hides the find panel of this component
	 *
	 * @param show <code>true</code> to show the find panel
	 */
	public void toggleFindPanel(boolean show);

	/**
	 * Called when the find panel was shown or hidden
	 *
	 * @param show <code>true</code> if the find panel is now shown
	 */
	public void findPanelToggled(boolean show);
}
