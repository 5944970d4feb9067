/*
 * Shows a protein sequence in an editable text pane as uppercase residues in groups of ten,
 * colouring covered residues, and reports its mass, length and coverage percentage in fields below
 * it. setSequence builds a SequenceDocument from the sequence and a per-residue coverage array,
 * installs it in the pane and recomputes the three fields. The document's insertString and remove
 * overrides rebuild the whole text on every edit, keeping the ten-residue grouping, and this is
 * why undo and redo each step two edits at a time. Find highlights residue matches by converting
 * sequence indexes to document offsets, and copyToClipboard copies the selection or the whole text
 * as coloured HTML or as bare residues.
 */
package ixvevo.ms.mass.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Highlighter;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

import ixvevo.math.BarPlotData;
import ixvevo.math.MathFun;
import ixvevo.ms.mass.AminoAcid;
import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.mass.MassCalc;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanHighlightPainter;
import ixvevo.ui.MScanPopupMenuListener;
import ixvevo.ui.interfaces.MScanSearchable;
import ixvevo.ui.panels.MScanFindPanel;
import ixvevo.ui.panels.MScanPanel;
import ixvevo.ui.tables.MScanHtmlSelection;

/**
 * Receives popup menu commands and the Stats button through actionPerformed, document edits
 * through undoableEditHappened, and find requests from the find panel through the MScanSearchable
 * methods.
 */
public final class SequencePanel extends MScanPanel implements MScanSearchable, ActionListener, UndoableEditListener
{
	protected JTextPane				mSequencePane				=	null;
	protected JTextField			mCoverageEdit				=	null;
	protected JTextField			mLengthEdit					=	null;
	protected JTextField			mMassEdit					=	null;
	
	protected MScanFindPanel		mFindPanel					=	null;
	
	/**
	 * Collects every undoable edit of the current document; setSequence empties it whenever a new
	 * document is installed.
	 */
	protected UndoManager			mUndoManager				=	null;
	protected UndoableEdit			mPreviousEdit				=	null;

	/**
	 * Popup menu of the sequence pane; addPopupMenuItem does nothing while this is null.
	 */
	private JPopupMenu				mPopupMenu					=	null;
	
	/**
	 * doGui must run first because setSequence writes to the fields it creates, and the undo
	 * manager must exist before setSequence calls discardAllEdits on it.
	 */
	public SequencePanel(int panelType, String sequence, byte[] coverage)
	{
		super(panelType);
		
		doGui();
		
		mUndoManager = new UndoManager();
		setSequence(sequence, coverage);
	}
	/**
	 * The two copy commands are recognised by their popup menu labels, and any other command, such
	 * as the Stats button's, is passed on to notifyAction.
	 */
	public void actionPerformed(ActionEvent event)
	{
		if (event.getActionCommand().equals("Copy as formatted text")) copyToClipboard(true);
		else if (event.getActionCommand().equals("Copy as plain text")) copyToClipboard(false);
		else notifyAction(event);
	}
	public void undoableEditHappened(UndoableEditEvent event)
	{
		mUndoManager.addEdit(event.getEdit());
	}
	/**
	 * Matching is a case-insensitive plain substring search of the sequence with its spaces
	 * removed, and every occurrence, overlapping ones included, gets its own yellow highlight.
	 */
	public void find(String text, boolean matchWord, boolean regularExpression)
	{
		String filter = null, sequence = null;
		int startIndex = 0, startOffset = 0, endOffset = 0;
		
		// Clear previous search's findings
		mSequencePane.getHighlighter().removeAllHighlights();
		
		// Select top of the document to scroll into view on find
		mSequencePane.setCaretPosition(0);
		
		// Highlight the sequence
		if ((text != null) && ((filter = text.trim()).length() != 0))
		{
			// Get the sequence
			sequence = getSequence();
			
			// Highlight search terms
			while (startIndex != -1)
			{
				// A sequence index maps to a document offset by adding one for each complete group
				// of ten residues before it, so index 12 becomes offset 13. Advancing the search
				// by one position, not by the match length, lets overlapping matches be found.
				try
				{
					// If text is found
					if ((startIndex = sequence.toUpperCase().indexOf(filter.toUpperCase(), startIndex)) != -1)
					{
						// Mark text offsets (one space is inserted after every 10 residues)
						startOffset = startIndex + (startIndex/10);
						// For a match at index 8 of length 2 the end becomes 10 + 1 = 11, but
						// offset 10 holds the group space, so the check below pulls the end back
						// to 10 and the highlight stops at the last residue.
						endOffset = startIndex + filter.length() + ((startIndex+filter.length())/10);
						
						// Remove extra space character
						if (Character.isWhitespace(mSequencePane.getText().charAt(endOffset-1))) endOffset--;
						
						// Highlight text
						mSequencePane.getHighlighter().addHighlight(startOffset, endOffset, new MScanHighlightPainter(Color.yellow));
						
						// Move on
						startIndex++;
					}
				}
				catch (BadLocationException exception) { }		
			}
			
			// Move to first highlight
			Highlighter.Highlight[] highlights = mSequencePane.getHighlighter().getHighlights();
			// The caret was put at the top first, so moving it to the first match scrolls that
			// match into view.
			if (highlights.length > 0)
			{
				if (highlights[0].getPainter() instanceof MScanHighlightPainter) mSequencePane.setCaretPosition(highlights[0].getStartOffset());
			}
		}
	}
	public void toggleFindPanel(boolean show)
	{
		mFindPanel.toggleView(show);
	}
	/**
	 * Hiding the find panel clears every highlight, and showing it again searches for whatever
	 * text the panel still holds.
	 */
	public void findPanelToggled(boolean show)
	{
		String filter = null;
		
		// Clear all highlights
		if (!show) mSequencePane.getHighlighter().removeAllHighlights();
		
		// Display search terms
		else
		{
			if (((filter = mFindPanel.getText()) != null) && (filter.length() > 0)) find(filter, false, false);
		}
	}
	/**
	 * Overwrites only the displayed mass without rounding, and the next setSequence call replaces
	 * it with the recomputed value.
	 */
	public void setMass(double mass)
	{
		mMassEdit.setText(String.valueOf(mass));
	}
	/**
	 * Silently ignores a null sequence. The coverage array is read per residue: 0 gives the
	 * regular style, 1 gives red and any other value gives blue.
	 */
	public void setSequence(String sequence, byte[] coverage)
	{
		DefaultStyledDocument sequenceDoc = null;
		double mass = 0;
		int count = 0;
		MassCalc massCalc = null;
		String filter = null;
		
		// Reject invalid parameters
		if (sequence == null) return;
		
		// Get new sequence
		sequence = sequence.toUpperCase();
		
		// Create new coverage if needed
		if ((coverage == null) || (coverage.length != sequence.length()))
		{
			// A missing or mismatched coverage array is replaced by an all-zero one, so every
			// residue is shown uncovered and the document constructor never indexes past the
			// array.
			coverage = new byte[sequence.length()];
		}
		
		// Display sequence
		sequenceDoc = new SequenceDocument(sequence, coverage);
		// The document is filled before this panel becomes its undo listener, so building it
		// records no undoable edits.
		if (sequenceDoc != null) mSequencePane.setStyledDocument(sequenceDoc);
		
		// Display the length
		mLengthEdit.setText(String.valueOf(sequence.length()));
		mLengthEdit.setCaretPosition(0);
		
		// Calculate and display the mass
		if (sequence.length() > 0)
		{
			// The mass is rounded to two decimals, and if the calculator reports any error the
			// field shows 0 instead.
			massCalc = new MassCalc();
			mass = massCalc.getSequenceMass(sequence, 0);
			if (massCalc.getErrorsCount() == 0) mMassEdit.setText(String.valueOf(MathFun.toPrecision(mass, 2)));
			else mMassEdit.setText("0");
		}
		else mMassEdit.setText("0");
		mMassEdit.setCaretPosition(0);
		
		// Display the coverage
		if (coverage.length != 0)
		{
			// Calculate coverage
			for (int i = 0; i < coverage.length; i++) if (coverage[i] != 0) count++;
			// Coverage is the share of nonzero entries rounded to two decimals, so 37 covered
			// residues out of 120 give round(3083.33) / 100 = 30.83%. An empty sequence leaves
			// this field unchanged.
			mCoverageEdit.setText(String.valueOf(Math.round((1.0d*count*10000.0d)/coverage.length)/100.0d) + "%");
			mCoverageEdit.setCaretPosition(0);
		}
		
		// Add undo listener
		sequenceDoc.addUndoableEditListener(this);
		// Edits recorded against the previous document cannot be applied to the new one, so they
		// are dropped.
		mUndoManager.discardAllEdits();
	
		// Clear old highlights
		mSequencePane.getHighlighter().removeAllHighlights();
		
		// Redisplay find-panel highlights
		if (mFindPanel.isFullView())
		{
			if (((filter = mFindPanel.getText()) != null) && (filter.length() > 0)) find(filter, false, false);
		}
	}
	/**
	 * Relies on the pane always holding a SequenceDocument, which doGui and setSequence both
	 * install, and returns the text with the group spaces removed.
	 */
	public String getSequence()
	{
		return(((SequenceDocument) (mSequencePane.getDocument())).getSequence());
	}

	/**
	 * Returns null when no counts are produced; otherwise the bar data covers the symbols that
	 * getSymbols returns from the excluded list.
	 */
	public BarPlotData getBarPlotData()
	{
		char[] aminoAcids = null;
		double[] counts = null;
		BarPlotData data = null;

		// Get the amino acids and filter out residues with unknown accuracy
		aminoAcids = new char[]{ 'B', 'J', 'X', 'Z' };
		aminoAcids = AminoAcid.getSymbols(aminoAcids, true);
		
		// Get counts for each amino acid
		if ((counts = AminoAcidSequenceTools.getAminoAcidsCounts(getSequence(), aminoAcids)) != null)
		{
			data = new BarPlotData("Protein", counts, aminoAcids);
			// The factor is one percent of the residue count, so a 200-residue sequence gives 2,
			// matching the percent unit of the Y axis.
			data.setNormalizationFactor(0.01d*getSequence().length());
			data.setXTitle("Amino Acid");
			data.setYTitle("Count", "%");
		}
		
		return(data);
	}
	/**
	 * Builds the scrolling sequence pane above a row holding the find panel and the mass, length
	 * and coverage fields, then binds keys and the popup menu, both of which need the pane to
	 * exist.
	 */
	private void doGui()
	{
		JPanel panel = null;
		JLabel label = null;
		
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Sequence:"));

		// Sequence pane
		mSequencePane = new JTextPane(new SequenceDocument());
		mSequencePane.setMinimumSize(new Dimension(550, 200));
		mSequencePane.setPreferredSize(new Dimension(550, 200));
		add(new JScrollPane(mSequencePane));
		
		// Bottom panel
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		
		// The find panel is given this panel, so its searches and toggles come back through find
		// and findPanelToggled.
		mFindPanel = new MScanFindPanel(this, false, false, false, 150);
		panel.add(mFindPanel);
		panel.add(Box.createHorizontalGlue());
		
		// Add mass display
		label = new JLabel("Mass: ");
		label.setMinimumSize(new Dimension(45, 20));
		label.setPreferredSize(new Dimension(45, 20));
		label.setMaximumSize(new Dimension(45, 20));
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		panel.add(label);
		mMassEdit = new JTextField("0");
		mMassEdit.setHorizontalAlignment(SwingConstants.RIGHT);
		mMassEdit.setMinimumSize(new Dimension(55, 20));
		mMassEdit.setPreferredSize(new Dimension(55, 20));
		mMassEdit.setMaximumSize(new Dimension(55, 20));
		panel.add(mMassEdit);
		panel.add(Box.createRigidArea(new Dimension(10, 20)));

		// Add length display
		label = new JLabel("Length: ");
		label.setMinimumSize(new Dimension(50, 20));
		label.setPreferredSize(new Dimension(50, 20));
		label.setMaximumSize(new Dimension(50, 20));
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		panel.add(label);
		mLengthEdit = new JTextField("0");
		mLengthEdit.setHorizontalAlignment(SwingConstants.RIGHT);
		mLengthEdit.setMinimumSize(new Dimension(50, 20));
		mLengthEdit.setPreferredSize(new Dimension(50, 20));
		mLengthEdit.setMaximumSize(new Dimension(50, 20));
		panel.add(mLengthEdit);
		panel.add(Box.createRigidArea(new Dimension(10, 20)));
		
		// Add coverage display
		label = new JLabel("Coverage: ");
		label.setMinimumSize(new Dimension(65, 20));
		label.setPreferredSize(new Dimension(65, 20));
		label.setMaximumSize(new Dimension(65, 20));
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		panel.add(label);
		mCoverageEdit = new JTextField("0%");
		mCoverageEdit.setHorizontalAlignment(SwingConstants.RIGHT);
		mCoverageEdit.setMinimumSize(new Dimension(50, 20));
		mCoverageEdit.setPreferredSize(new Dimension(50, 20));
		mCoverageEdit.setMaximumSize(new Dimension(50, 20));
		panel.add(mCoverageEdit);
		panel.add(Box.createRigidArea(new Dimension(5, 20)));
		
		// Add statistics button
		panel.add(MScanGuiTools.createButton("chart", "Stats", "Amino acid statistics", null, null, false, false, this));
		panel.add(Box.createRigidArea(new Dimension(2, 20)));
		
		// Add panel
		panel.setMinimumSize(new Dimension(550, 30));
		panel.setPreferredSize(new Dimension(550, 30));
		add(panel);
		
		// Add commands to text pane
		setKeyBindings();
		
		// Add popup menu to text pane
		setPopupMenu();
	}
	/**
	 * The menu shortcut key is Ctrl or Command depending on the platform.
	 */
	private void setKeyBindings()
	{
		final int keyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

		// Get action and input maps
		InputMap focusInputMap = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		ActionMap panelActionMap = getActionMap();
		
		// Open and close find
		focusInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, keyMask), "Open find");
		panelActionMap.put("Open find", new AbstractAction()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				toggleFindPanel(true);
			}
		});
		// Find bindings live on the panel with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so they work
		// while any child, the text pane included, has focus.
		focusInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, keyMask | InputEvent.SHIFT_MASK), "Close find");
		panelActionMap.put("Close find", new AbstractAction()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				toggleFindPanel(false);
			}
		});
		
		// Text pane bindings
		focusInputMap = mSequencePane.getInputMap(JComponent.WHEN_FOCUSED);
		// These bindings replace the text pane's own copy, undo and redo keys only while the pane
		// itself has focus.
		panelActionMap = mSequencePane.getActionMap();
		
		// Copy
		focusInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, keyMask), "Copy");
		panelActionMap.put("Copy", new AbstractAction()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				copyToClipboard(true);
			}
		});
		
		// Copy plain text
		focusInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, keyMask | InputEvent.SHIFT_MASK), "Copy plain text");
		panelActionMap.put("Copy plain text", new AbstractAction()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				copyToClipboard(false);
			}
		});
		
		// Undo (each edit is stored as a remove and an insert)
		focusInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, keyMask), "Undo");
		panelActionMap.put("Undo", new AbstractAction()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				// Each user edit rebuilds the whole text through a removal followed by an
				// insertion, so one step of undo, and likewise of redo, takes two UndoManager
				// steps. Running out of edits is ignored.
				try
				{
					mUndoManager.undo();
					mUndoManager.undo();
				}
				catch (CannotUndoException exception) { }
			}
		});
		
		// Redo
		focusInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, keyMask), "Redo");
		panelActionMap.put("Redo", new AbstractAction()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				try
				{
					mUndoManager.redo();
					mUndoManager.redo();
				}
				catch (CannotRedoException exception) { }
			}
		});
	}
	/**
	 * An item that already has listeners keeps them, and an item without any is routed through
	 * actionPerformed and so to notifyAction.
	 */
	public void addPopupMenuItem(JMenuItem command)
	{
		if (mPopupMenu != null)
		{	
			mPopupMenu.add(command);
			if (command.getActionListeners().length == 0) command.addActionListener(this);
		}
	}
	public void setPopupMenu(JPopupMenu popupMenu)
	{
		mPopupMenu = popupMenu;
		mSequencePane.setComponentPopupMenu(mPopupMenu);
		// The added mouse listener works alongside the component popup menu set just above.
		mSequencePane.addMouseListener(new MScanPopupMenuListener(mPopupMenu));
	}
	/**
	 * Builds an Edit submenu whose two items carry the exact labels that actionPerformed compares
	 * against.
	 */
	private void setPopupMenu()
	{
		JPopupMenu popupMenu = null;		// Popup menu
		JMenuItem menuItem = null;			// Popup menu item
		JMenu editMenu = null;				// Edit menu (contains all popup menu items)
		
		// Create popup menu component
		popupMenu = new JPopupMenu();
		
		// Edit menu
		editMenu = new JMenu("Edit");
		popupMenu.add(editMenu);
		
		// Formatted copy
		menuItem = new JMenuItem("Copy as formatted text");
		menuItem.addActionListener(this);
		editMenu.add(menuItem);
		
		// Plain text copy
		menuItem = new JMenuItem("Copy as plain text");
		menuItem.addActionListener(this);
		editMenu.add(menuItem);
		
		// Set the popup menu of the text pane
		setPopupMenu(popupMenu);
	}
	/**
	 * With no selection the whole document is copied. Formatted output keeps the group spaces,
	 * colours and find highlights as HTML, while plain output drops all whitespace.
	 */
	public void copyToClipboard(boolean formatted)
	{
		StringBuffer formattedContent = null;	// When producing formatted clipboard contents
		String plainContent = null;				// When producing plain text clipboard contents
		String document = null;					// Document text to copy
		int startIndex = -1, endIndex = -1;		// Section of document to copy
		int highlightIndex = -1;				// Current character highlight
		boolean highlighted = false;			// Whether current character is highlighted or not
		char newCharacter = '\0';				// Character of document
		Color color = null;						// Color of character
		Clipboard clipboard = null;				// System clipboard
		
		// Get system clipboard
		clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		SequenceDocument sequenceDocument = (SequenceDocument) mSequencePane.getDocument();
		
		// Get starting and ending positions
		startIndex = mSequencePane.getSelectionStart();
		endIndex = mSequencePane.getSelectionEnd();
		if (startIndex == endIndex)
		{
			startIndex = 0;
			endIndex = sequenceDocument.getLength();
		}
		
		// Try to retrieve the document to copy
		try
		{
			document = sequenceDocument.getText(0, sequenceDocument.getLength());
		}
		catch (BadLocationException exception) { }
		
		// Get the first starting highlight following the offset
		Highlighter.Highlight[] highlights = mSequencePane.getHighlighter().getHighlights();
		for (int i = 0; i < highlights.length; i++)
		{
			// Only find highlights whose start lies inside the copied range are used, so a
			// highlight beginning before the selection start is not carried into the formatted
			// copy.
			if ((highlights[i].getPainter() instanceof MScanHighlightPainter) && (highlights[i].getStartOffset() >= startIndex) && (highlights[i].getStartOffset() < endIndex))
			{
				highlightIndex = i;
				break;
			}
		}
		
		// Formatted copy
		if (formatted)
		{
			// Add head and html tag
			
			formattedContent = new StringBuffer();
			formattedContent.append("<html><body>");
			formattedContent.append("<font face=monospaced>");
			
			// Add content
			for (int i = startIndex; i < endIndex; i++)
			{
				// Set highlighted to false
				highlighted = false;
				
				// Check if highlighted
				if ((highlightIndex != -1) && (highlightIndex < highlights.length))
				{
					// Jump to next highlight if at current highlight's end offset
					if (i == highlights[highlightIndex].getEndOffset())
					{
						// Highlights are stepped through in the order they were added, which is
						// increasing offset order because find adds them front to back, and other
						// painters' highlights are skipped.
						do
						{
							highlightIndex++;
							
						}
						while ((highlightIndex < highlights.length) && !(highlights[highlightIndex].getPainter() instanceof MScanHighlightPainter));
					}
					
					// Check if current character is highlighted
					if (highlightIndex < highlights.length)
					{
						// The current character is marked only if it lies within the current
						// highlight's start and end offsets.
						if ((i >= highlights[highlightIndex].getStartOffset()) && (i < highlights[highlightIndex].getEndOffset())) highlighted = true;
					}
				}
				
				// Get character's attributes and color
				AttributeSet attrSet = sequenceDocument.getCharacterElement(i).getAttributes();
				color = sequenceDocument.getForeground(attrSet);
				
				// Add html open color and highlight tag
				formattedContent.append("<font color=#");
				// getRGB packs alpha into the top byte, so an opaque red gives ffff0000, and
				// dropping the first two digits leaves the HTML colour FF0000.
				formattedContent.append(Integer.toHexString(color.getRGB()).substring(2).toUpperCase());
				formattedContent.append(highlighted ? " style=\"background-color: yellow;\"" : "");
				formattedContent.append(">");
				
				// Add character
				formattedContent.append(document.charAt(i));
				
				// Close color tag
				formattedContent.append("</font>");
			}
			
			// Close font
			formattedContent.append("</font>");
			
			// Add html close tag
			formattedContent.append("</body></html>");
			
			// Copy content to clipboard
			clipboard.setContents(new MScanHtmlSelection(formattedContent.toString()), null);
		}
		
		// Copy as plain text
		else
		{
			// Reads one character at a time, and if a read fails the previous character is
			// appended again.
			plainContent = new String("");
			for (int i = startIndex; i < endIndex; i++)
			{
				try
				{
					newCharacter = sequenceDocument.getText(i, 1).charAt(0);
				}
				catch (BadLocationException exception) { }
				if (!Character.isWhitespace(newCharacter)) plainContent += newCharacter;
			}
			
			clipboard.setContents(new StringSelection(plainContent.toString()), null);
		}
	}
	/**
	 * Document that keeps its text uppercase and grouped into ten-letter blocks separated by
	 * single spaces, with styles registered by addStyles.
	 */
	final protected class SequenceDocument extends DefaultStyledDocument
	{
		public SequenceDocument()
		{
			super();
			
			// Add styles
			addStyles();
			
			setLogicalStyle(0, getStyle("regular"));
		}
		/**
		 * Uses super.insertString so that building the text skips the regrouping overrides, which
		 * would reset every style to regular and move the caret. Coverage must be at least as long
		 * as the sequence.
		 */
		public SequenceDocument(String sequence, byte[] coverage)
		{
			super();
			
			int spaceCounter = 0;
			
			// Add regular, bold red and bold blue styles
			addStyles();
			
			// Set logical style
			setLogicalStyle(0, getStyle("regular"));
			
			if (sequence != null)
			{
				try
				{
					for (int i = 0; i < sequence.length(); i++)
					{
						if (coverage[i] == 0) super.insertString(getLength(), String.valueOf(sequence.charAt(i)), getStyle("regular"));
						else if (coverage[i] == 1) super.insertString(getLength(), String.valueOf(sequence.charAt(i)), getStyle("bold"));
						else super.insertString(getLength(), String.valueOf(sequence.charAt(i)), getStyle("bold2"));
						
						spaceCounter++;
						// A space follows every tenth residue, so a length that is a multiple of
						// ten ends with a trailing space.
						if (spaceCounter == 10)
						{
							spaceCounter = 0;
							super.insertString(getLength(), " ", getStyle("regular"));
						}
					}
				}
				catch (BadLocationException exception)
				{
					System.out.println("Couldn't insert text into text pane.");
				}
			}
		}
		/**
		 * Any whitespace is dropped, so the grouping spaces never reach callers.
		 */
		public String getSequence()
		{
			String text = null;
			String sequence = new String("");
			
			try
			{
				// Collect the text without whitespace
				text = getText(0, getLength());

				for (int i = 0; i < text.length(); i++)
				{
					if (!Character.isWhitespace(text.charAt(i))) sequence += String.valueOf(text.charAt(i));
				}
			}
			catch (BadLocationException exception) { }
			
			return(sequence);
		}
		/**
		 * Rebuilds a coverage array from colours, with red or blue giving 1, so a blue residue
		 * originally marked 2 comes back as 1. Returns null if the text cannot be read.
		 */
		public byte[] getCover()
		{
			byte[] coverage = null;
			String text = null;
			Vector vCoverage = null;
			
			try
			{
				text = getText(0, getLength());
				vCoverage = new Vector();

				for (int i = 0; i < text.length(); i++)
				{
					if (!Character.isWhitespace(text.charAt(i)))
					{
						// Only non-whitespace characters get an entry, keeping the array aligned
						// with getSequence.
						if (getForeground(getCharacterElement(i).getAttributes()).equals(Color.red) || getForeground(getCharacterElement(i).getAttributes()).equals(Color.blue)) vCoverage.add(new Byte((byte ) 1));
						else vCoverage.add(new Byte((byte) 0));
					}
				}
				
				coverage = new byte[vCoverage.size()];
				for (int i = 0; i < coverage.length; i++)
				{
					coverage[i] = ((Byte) vCoverage.get(i)).byteValue();
				}
			}
			catch (BadLocationException exception)
			{
				System.out.println("Couldn't get text from text pane");
			}
			
			return(coverage);
		}
		/**
		 * Splices the new text into a copy of the document, then rewrites the whole document
		 * uppercased and regrouped in the regular style, so the given attributes and any coverage
		 * colours are lost. Pasting abcdefghijkl into an empty document gives ABCDEFGHIJ KL.
		 */
		public void insertString(int offset, String str, AttributeSet attributes) throws BadLocationException
		{
			String text = "", content = "";
			int counter = 0;
			int addedSpaces = 0;
			int length = getLength();
			
			if (length != 0) text = super.getText(0, length);
			// An offset at or past the end simply appends.
			if (offset <= (length - 1)) text = text.substring(0, offset) + str + text.substring(offset);
			else text += str;
			for (int i= 0; i < text.length(); i++)
			{
				if (!Character.isWhitespace(text.charAt(i)))
				{
					content += String.valueOf(Character.toUpperCase(text.charAt(i)));
					counter++;
				}
				if (counter == 10)
				{
					content += " ";
					counter = 0;
					
					// Counts group spaces emitted inside the inserted span so the caret can be
					// placed after them; in the example above one space falls inside, giving caret
					// 0 + 12 + 1 = 13.
					if ((i >= offset) && (i < (offset + str.length()))) addedSpaces++;
				}
			}
			// Replacing the full text goes through the superclass, which normally records two
			// undoable edits, a removal and an insertion, and this pairing is what the undo and
			// redo bindings rely on.
			super.remove(0, length);
			super.insertString(0, content, getStyle("regular"));
			
			mSequencePane.setCaretPosition(Math.min(offset + str.length() + addedSpaces, mSequencePane.getStyledDocument().getLength()));
		}
		/**
		 * Removing one letter at offset 2 from ABCDEFGHIJ KL yields ABDEFGHIJK L, because the
		 * letters after the gap shift into the first group.
		 */
		public void remove(int offs, int len) throws BadLocationException
		{
			String text = "", content = "";
			int counter = 0;
			
			// The caller's removal is applied to a copy of the text, then the remainder is regrouped
			// the same way insertString does. Letters are not uppercased here because stored text is
			// already uppercase.
			int length = getLength();
			text = super.getText(0, offs) + super.getText(offs + len, length - offs - len);
			for (int i= 0; i < text.length(); i++)
			{
				if (!Character.isWhitespace(text.charAt(i)))
				{
					content += String.valueOf(text.charAt(i));
					counter++;
				}
				if (counter == 10)
				{
					content += " ";
					counter = 0;
				}
			}
			super.remove(0, length);
			super.insertString(0, content, null);
			
			// Unlike insertString, no space adjustment is made and the caret goes straight to the
			// removal offset.
			mSequencePane.setCaretPosition(offs);
		}
		private void addStyles()
		{
			// Changes the default style of the shared default style context, so its 14-point
			// monospaced font is set on a style object that is not owned by this document.
			Style style = StyleContext.getDefaultStyleContext().getStyle(javax.swing.text.StyleContext.DEFAULT_STYLE);
			StyleConstants.setFontSize(style, 14);
			StyleConstants.setFontFamily(style, "Monospaced");
			
			// Regular style
			Style regular = addStyle("regular", style);
			// Regular is already bold and both coverage styles inherit from it, so covered and
			// uncovered residues differ only in colour.
			StyleConstants.setBold(regular, true);
			
			// Add bold red style
			style = addStyle("bold", regular);
			StyleConstants.setForeground(style, Color.red);
			StyleConstants.setBold(style, true);
			
			// Add bold blue style
			style = addStyle("bold2", regular);
			StyleConstants.setForeground(style, Color.blue);
			StyleConstants.setBold(style, true);
		}
	}
}
