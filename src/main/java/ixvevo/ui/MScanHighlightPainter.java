package ixvevo.ui;

import java.awt.Color;

import javax.swing.text.DefaultHighlighter;

/**
 * The highlight painter of the text found by a find panel, so that these
 * highlights can be told from the others of a text component.
 */
public class MScanHighlightPainter extends DefaultHighlighter.DefaultHighlightPainter
{
	/**
	 * Creates a painter of the given color.
	 *
	 * @param color the highlight color
	 */
	public MScanHighlightPainter(Color color)
	{
		super(color);
	}
}
