/*
 * Shows the details of one identified protein hit in an internal frame and lets the user look the
 * protein up in external databases. The constructor queues the GUI build on the event thread and
 * starts a background ProteinInfoFrameWorker to fetch the sequence. Each background job (sequence
 * fetch, text record fetch or ID mapping through DbMappingWorker) reports back through
 * workerFinished or workerError, which fill the fields and re-enable controls. setProtein fills
 * the header fields once, from the first sequence result or from the hit itself. Later downloads
 * only replace the sequence panel, and changeGui keeps the three database buttons in step with the
 * selected database and ID.
 */
package apps.mscan;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import ixvevo.common.MScanException;
import ixvevo.math.BarPlotData;
import ixvevo.ms.db.DbMappingWorker;
import ixvevo.ms.db.DbTools;
import ixvevo.ms.db.harvester.HarvesterTools;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.mass.ui.SequencePanel;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.system.MScanNetTools;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.dialogs.MScanInternalTextFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.plots.MScanIntBarPlotFrame;
import ixvevo.ui.threads.MScanWorker;

/*==========================================================================================================*/
/**
 * Protein information.
 */
/*==========================================================================================================*/
public final class ProteinInfoFrame extends MScanInternalDialogFrame implements MScanWorkerListener
{
private Experiment      mExperiment = null;
private MScanConfig     mConfig = null;
private MsMsProteinHit  mProteinHit = null;
private Protein         mProtein = null;
private JTextField      mIdEdit = null;
private JTextField      mNameEdit = null;
private JTextField      mOrganismEdit = null;
private JTextField      mGeneEdit = null;
private JComboBox       mDbCombo = null;
private JComboBox       mDbIdCombo = null;
private JButton         mDbTextButton = null;
private JButton         mDbHtmlButton = null;
private JButton         mDbDownloadButton = null;
private SequencePanel   mSequencePanel = null;

/*----------------------------------------------------------------------------------------------------------*/
/**
 * Creates the frame.
 * @param desktop Reference to the desktop application.
 * @param proteinHit Protein Hit.
 */
/*----------------------------------------------------------------------------------------------------------*/
public ProteinInfoFrame(MScanDesktopPane desktop, MsMsProteinHit proteinHit)
{
	super(desktop,"Protein info",false,true,false,false,false,false);
	this.mProteinHit = proteinHit;
	// mParent is cast to MScan here, so this frame only works when the desktop's parent
	// application is an MScan.
	this.mExperiment = ((MScan)mParent).mExperiment;
	this.mConfig = ((MScan)mParent).mConfig;
	mHelpString = "prot_info";
	//-----
	SwingUtilities.invokeLater(new Runnable() {
		public void run() {
			doGui();
			updateIndex();
		}});
	//-----
	retrieveProtein(mProteinHit,mExperiment.getProteinsInfo(),mExperiment.getDb());
	//-----
}

/*----------------------------------------------------------------------------------------------------------*/
/**
 * Handle user actions.
 */
/*----------------------------------------------------------------------------------------------------------*/
public void actionPerformed(ActionEvent event)
{
	// Changing the database asks a DbMappingWorker to translate the current ID into IDs of the
	// newly selected database; the results replace the IDs combo in workerFinished.
	if(event.getSource()==mDbCombo)	{
		String text = mIdEdit.getText().trim();
		// Strips the short-name suffix that setProtein appends, e.g. "ID1 (NAME)" becomes "ID1",
		// so only the bare ID is mapped.
		if(text.indexOf(" (")!=-1) text = text.substring(0,text.indexOf(" ("));
		DbMappingWorker worker = new DbMappingWorker(mParent,text,mExperiment.getDb(),mDbCombo.getSelectedIndex());
		worker.addWorkerListener(this);
		worker.setIndeterminate(true);
		worker.updateProgress("Mapping ID...");
		worker.mGlassPanel.activate(true);
		worker.start();
	}	else if(event.getSource()==mDbHtmlButton)	{
		// Stays -1 unless a database needs an extra choice; it is passed to getHttpQuery as the
		// variant selector.
		int query0 = -1;
		try {
			if(mDbCombo.getSelectedIndex()==DbTools.DB_HARVESTER) {
				// For the harvester database the variant comes from the organism text; only when
				// that gives -1 is the user asked to pick a species, and the dialog result becomes
				// the variant.
				if((query0 = HarvesterTools.getTaxonomy(mOrganismEdit.getText()))==-1) {
					query0 = MScanGuiTools.showInternalOptionDialog(mParent,"Select database",mParent.getAppName(),
						JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE,null,
						new String[]{"Human","Mouse","Rat","Zebrafish","Arabidopsis"},
						"Human");
				}
			} else if(mDbCombo.getSelectedIndex()==DbTools.DB_PDB) {
				query0 = MScanGuiTools.showInternalOptionDialog(mParent,"Select site",mParent.getAppName(),
					JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE,null,new String[]{"PDBe","RCSB PDB"},"Human");
			}
			String id = (String)mDbIdCombo.getSelectedItem();
			if((id!=null)&&(id.length()!=0)) {
				// getHttpQuery turns the ID into a web address and returns null when it cannot, in
				// which case no browser is opened.
				id = DbTools.getHttpQuery(id,mDbCombo.getSelectedIndex(),query0);
				if(id!=null) MScanNetTools.openURL(id,mConfig.mBrowser);
			}
		} catch(Exception e) {MScanGuiTools.showInternalMessageDialog(mParent,"Error while running external browser",mParent.getAppName(),JOptionPane.ERROR_MESSAGE);}
	}	else if(event.getSource()==mDbTextButton)	{
		String id = (String)mDbIdCombo.getSelectedItem();
		// An empty or missing ID does nothing; otherwise the record is fetched in the background
		// and shown by workerFinished.
		if((id!=null)&&(id.length()!=0)) retrieveRecord(id,mDbCombo.getSelectedIndex());
	}	else if(event.getSource()==mDbDownloadButton)	{
		String id = (String)mDbIdCombo.getSelectedItem();
		// The download uses a fresh hit with only the ID and no cached protein map, so the
		// sequence comes from the selected database. Because mProtein is already set,
		// workerFinished then only updates the sequence panel.
		if((id!=null)&&(id.length()!=0)&&(DbTools.checkId(id,mDbCombo.getSelectedIndex())))	retrieveProtein(new MsMsProteinHit(id),null,mDbCombo.getSelectedIndex());
	}	else	{
		super.actionPerformed(event);
	}
}

/*----------------------------------------------------------------------------------------------------------*/
/**
 * Returns when the worker finished its job.
 * @param worker Worker.
 */
/*----------------------------------------------------------------------------------------------------------*/
public void workerFinished(MScanWorker worker)
{
	if(worker instanceof DbMappingWorker)	{
		Vector<String> ids = null;
		// The old IDs are cleared even when the mapping yields nothing, leaving an empty combo
		// and, through changeGui, buttons that depend on having an ID.
		mDbIdCombo.removeAllItems();
		if((ids = ((DbMappingWorker)worker).getToIdsList())!=null)
			for(int cc=0;cc<ids.size();cc++) mDbIdCombo.addItem(ids.get(cc));
		changeGui();
	}	else if(worker instanceof ProteinInfoFrameWorker)	{
		String record = null;
		ProteinInfoFrameWorker pworker = (ProteinInfoFrameWorker)worker;
		if(pworker.getMode()==ProteinInfoFrameWorker.MODE_SEQUENCE)	{
			// Only the first sequence result fills the header fields; later downloads leave name,
			// organism and gene as they are.
			if(mProtein==null) setProtein(pworker.getProtein());
			setProteinSequence(pworker.getProtein());
			((MScan)mParent).updateMenu();
		}	else if(pworker.getMode()==ProteinInfoFrameWorker.MODE_RECORD)	{
			if((record = pworker.getTextRecord())!=null)	{
				// A null record opens no window; otherwise the title joins the database name and
				// the requested ID.
				MScanInternalTextFrame dlg = new MScanInternalTextFrame(mDesktop,DbTools.getDbName(pworker.getDb())+" record: "+pworker.getId(),null);
				dlg.setMonospacedFont();
				dlg.setText(record);
			}
		}
	}
	//-----
	mParent.mStatusBar.resetStatus();
	mParent.mGlassPanel.deactivate(true);
}
	
/*----------------------------------------------------------------------------------------------------------*/
/**
 * Returns when an error occurred.
 * @param worker Worker.
 * @param exception MScanException.
 */
/*----------------------------------------------------------------------------------------------------------*/
public void workerError(MScanWorker worker, MScanException exception)
{
	mParent.mStatusBar.resetStatus();
	mParent.mGlassPanel.deactivate(true);
	// The error text is shown before the fallback below, which can still fill the frame from the
	// hit.
	MScanGuiTools.showInternalMessageDialog(mParent,exception.toString(),mParent.getAppName(),JOptionPane.ERROR_MESSAGE,null);

	// A failure of the first sequence retrieval rebuilds the protein from the hit's own
	// fields so the frame still shows something.
	if((worker instanceof ProteinInfoFrameWorker)&&(((ProteinInfoFrameWorker)worker).getMode()==ProteinInfoFrameWorker.MODE_SEQUENCE)&&(mProtein==null)) setProtein(null);
}

/*----------------------------------------------------------------------------------------------------------*/
/**
 * Returns a child signal.
 * @param panel Child.
 * @param action Event.
 */
/*----------------------------------------------------------------------------------------------------------*/
public void panelAction(JPanel panel, ActionEvent action)
{
	BarPlotData data = null;
	// Only the sequence panel's "Stats" command is handled; it opens an amino acid composition bar
	// plot when the panel has data.
	if((panel==mSequencePanel)&&(action.getActionCommand().equals("Stats")))	{
		if((data = mSequencePanel.getBarPlotData())!=null)
			(new MScanIntBarPlotFrame(mDesktop,"Protein amino acid composition")).setBarPlot(data,0,true,true);
	}
}
/**
 * These panel callbacks are no-ops; panelAction is the only one that reacts.
 */
public void panelResized(JPanel p)	{}
public void panelDisabled(JPanel p)	{}
public void panelError(JPanel p, MScanException e) {}

/*----------------------------------------------------------------------------------------------------------*/
/**
 * Retrieve a record from the databases.
 * @param id Protein ID.
 * @param db Source database.
 */
/*----------------------------------------------------------------------------------------------------------*/
public void retrieveRecord(String id, int db)
{
	// Record mode passes no cached protein map; the retry count comes from the configuration.
	ProteinInfoFrameWorker worker = new ProteinInfoFrameWorker(mParent,id,null,db,mConfig.mURLRetry,ProteinInfoFrameWorker.MODE_RECORD);
	worker.addWorkerListener(this);
	worker.setIndeterminate(true);
	worker.updateProgress("Retrieving DB record...");
	worker.mGlassPanel.activate(true);
	worker.start();
}

/*----------------------------------------------------------------------------------------------------------*/
/**
 * Retrieves a protein sequence from a database.
 * @param proteinHit Input protein hit.
 * @param proteinsInfo Retrieved protein info.
 * @param db Database.
 */
/*----------------------------------------------------------------------------------------------------------*/
public void retrieveProtein(MsMsProteinHit proteinHit, HashMap<String, Protein> proteinsInfo, int db)
{
	// Only the hit's ID is handed to the worker, which builds its own hit from it together with
	// the given cache map and database.
	ProteinInfoFrameWorker worker = new ProteinInfoFrameWorker(mParent,proteinHit.getId(),proteinsInfo,db,mConfig.mURLRetry,ProteinInfoFrameWorker.MODE_SEQUENCE);
	worker.addWorkerListener(this);
	worker.setIndeterminate(true);
	worker.updateProgress("Retrieving sequence...");
	worker.mGlassPanel.activate(true);
	worker.start();
}

/*----------------------------------------------------------------------------------------------------------*/
/**
 * Set parent protein.
 * @param protein Protein or null.
 */
/*----------------------------------------------------------------------------------------------------------*/
private void setProtein(Protein protein)	
{
	mProtein = protein;
	//-----
	if(mProtein==null)	{
		// Without a fetched protein, one is built entirely from the hit, using the experiment's
		// database.
		mProtein = new Protein(mProteinHit.getId(),mExperiment.getDb());
		mProtein.setName(mProteinHit.getName());
		mProtein.setSequence(mProteinHit.getSequence());
		mProtein.setOrganism(mProteinHit.getOrganism());
		mProtein.setGene(mProteinHit.getGene());
		mProtein.setMass(mProteinHit.getMass());
	}	else	{
		// A fetched protein keeps its own values; the hit only fills name, organism and gene when
		// these are null or empty, and mass when it is 0.
		if((mProtein.getName()==null)||(mProtein.getName().length()==0))
			mProtein.setName(mProteinHit.getName());
		if((mProtein.getOrganism()==null)||(mProtein.getOrganism().length()==0))
			mProtein.setOrganism(mProteinHit.getOrganism());
		if((mProtein.getGene()==null)||(mProtein.getGene().length()==0))
			mProtein.setGene(mProteinHit.getGene());
		if(mProtein.getMass()==0)
			mProtein.setMass(mProteinHit.getMass());
	}
	//-----
	if((mProtein.getShortName()==null)||(mProtein.getShortName().length()==0))	{
		mIdEdit.setText(mProtein.getId());
		setColor(Color.black);
	}	else	{
		mIdEdit.setText(mProtein.getId()+" ("+mProtein.getShortName()+")");
		setColor(Color.red);
	}
	// Caret 0 keeps the start of long texts visible in the narrow fields.
	mIdEdit.setCaretPosition(0);
	mNameEdit.setText(mProtein.getName());
	mNameEdit.setCaretPosition(0);
	mOrganismEdit.setText(mProtein.getOrganism());
	mOrganismEdit.setCaretPosition(0);
	mGeneEdit.setText(mProtein.getGene());
	mGeneEdit.setCaretPosition(0);
	// The listener is removed so that selecting the protein's database does not fire
	// actionPerformed and start an ID mapping.
	mDbCombo.removeActionListener(this);
	mDbCombo.setSelectedIndex(mProtein.getDb());
	// DefaultComboBoxModel selects the first item added to an empty list, so for a fresh frame
	// this ID becomes the selection that changeGui checks.
	mDbIdCombo.addItem(mProtein.getId());
	mDbCombo.addActionListener(this);
	changeGui();
}

/*----------------------------------------------------------------------------------------------------------*/
/**
 * Set sequence panel content.
 * @param protein Protein or null.
 */
/*----------------------------------------------------------------------------------------------------------*/
private void setProteinSequence(Protein protein)
{
	byte coverage[] = null;
	byte massCoverage[] = null;
	if((protein==null)||(!protein.hasSequence()))
		mSequencePanel.setSequence("",null);
	else	{
		// Coverage is computed from the original hit's peptides even when the sequence was
		// downloaded for another ID.
		coverage = AminoAcidSequenceTools.getCoverage(protein.getSequence(),mProteinHit.getPeptides());
		if((massCoverage = PTMTools.getProteinPTMsCoverage(protein.getSequence(),mProteinHit.getPeptides()))!=null)
			for(int cc=0;cc<coverage.length;cc++) if(massCoverage[cc]>0) coverage[cc] = 2;
		mSequencePanel.setSequence(protein.getSequence(),coverage);
		// A mass of 0 is treated as unknown and not shown.
		if(protein.getMass()!=0) mSequencePanel.setMass(protein.getMass());
	}
}

/*----------------------------------------------------------------------------------------------------------*/
/**
 * Change GUI layout.
 */
/*----------------------------------------------------------------------------------------------------------*/
private void changeGui()
{
	// Each button is enabled only when DbTools can build its query for the selected ID and
	// database. Variant 0 is used just to test whether a web address exists.
	mDbHtmlButton.setEnabled(DbTools.getHttpQuery((String)mDbIdCombo.getSelectedItem(),mDbCombo.getSelectedIndex(),0)!=null);
	mDbTextButton.setEnabled(DbTools.getTextQuery((String)mDbIdCombo.getSelectedItem(),mDbCombo.getSelectedIndex())!=null);
	mDbDownloadButton.setEnabled(DbTools.getFastaQuery((String)mDbIdCombo.getSelectedItem(),mDbCombo.getSelectedIndex())!=null);
}

/*----------------------------------------------------------------------------------------------------------*/
/**
 * Change text fields colors.
 * @param color Color.
 */
/*----------------------------------------------------------------------------------------------------------*/
private void setColor(Color color)
{
	mIdEdit.setForeground(color);
	mNameEdit.setForeground(color);
	mOrganismEdit.setForeground(color);
	mGeneEdit.setForeground(color);
}

/*----------------------------------------------------------------------------------------------------------*/
/**
 * Create GUI.
 */
/*----------------------------------------------------------------------------------------------------------*/
private void doGui()
{
	// Width of each row. The name field gets width-55 (495) to fill its row after the 5 pixel gap
	// and 45 pixel label.
	int width = 550;
	JPanel mainPanel = null;
	JPanel buttonsPanel = null;
	JPanel infoPanel = null;
	JPanel subPanel = null;
	JLabel label = null;
	
	infoPanel = MScanGuiTools.createBoxLayoutYPanel("Protein:");
	infoPanel.add(subPanel = MScanGuiTools.createBoxLayoutXPanel(width,25));
	subPanel.add(Box.createRigidArea(new Dimension(5,20)));
	//-----
	subPanel.add(label = new JLabel("Name:"));
	MScanGuiTools.setSize(label,45,20);
	mNameEdit = new JTextField();
	MScanGuiTools.setSize(mNameEdit,width-55,20);
	subPanel.add(mNameEdit);
	//-----
	infoPanel.add(subPanel = MScanGuiTools.createBoxLayoutXPanel(width,25));
	subPanel.add(Box.createRigidArea(new Dimension(5,20)));
	//-----
	subPanel.add(label = new JLabel("ID:"));
	MScanGuiTools.setSize(label,45,20);
	mIdEdit = new JTextField();
	MScanGuiTools.setSize(mIdEdit,110,20);
	subPanel.add(mIdEdit);
	subPanel.add(Box.createRigidArea(new Dimension(10,20)));
	//-----
	subPanel.add(label = new JLabel("Gene:"));
	MScanGuiTools.setSize(label,45,20);
	mGeneEdit = new JTextField();
	MScanGuiTools.setSize(mGeneEdit,110,20);
	subPanel.add(mGeneEdit);
	subPanel.add(Box.createRigidArea(new Dimension(10,20)));
	//-----
	subPanel.add(label = new JLabel("Organism:"));
	MScanGuiTools.setSize(label,70,20);
	mOrganismEdit = new JTextField();
	MScanGuiTools.setSize(mOrganismEdit,140,20);
	subPanel.add(mOrganismEdit);
	subPanel.add(Box.createRigidArea(new Dimension(10,20)));

	JPanel sequencePanel = MScanGuiTools.createBoxLayoutYPanel("Databases:");
	sequencePanel.add(subPanel = MScanGuiTools.createBoxLayoutXPanel(width,25));
	subPanel.add(Box.createRigidArea(new Dimension(5,20)));
	//-----
	subPanel.add(label = new JLabel("DB:"));
	MScanGuiTools.setSize(label,45,20);
	// This listener is what starts ID mapping; setProtein detaches it temporarily.
	mDbCombo = new JComboBox<String>(DbTools.getDbNames(false));
	mDbCombo.addActionListener(this);
	MScanGuiTools.setSize(mDbCombo,110,20);
	subPanel.add(mDbCombo);
	subPanel.add(Box.createRigidArea(new Dimension(10,20)));
	//-----
	subPanel.add(label = new JLabel("IDs:"));
	MScanGuiTools.setSize(label,45,20);
	mDbIdCombo = new JComboBox<String>();
	// Editable so the user can type an ID to view, browse or download.
	mDbIdCombo.setEditable(true);
	MScanGuiTools.setSize(mDbIdCombo,110,20);
	subPanel.add(mDbIdCombo);
	subPanel.add(Box.createHorizontalGlue());
	//-----
	subPanel.add(mDbDownloadButton = MScanGuiTools.createButton("download","Download","Download sequence",null,null,false,false,this));
	subPanel.add(Box.createRigidArea(new Dimension(5,20)));
	subPanel.add(mDbTextButton = MScanGuiTools.createButton("info","View","View record",null,null,false,false,this));
	subPanel.add(Box.createRigidArea(new Dimension(5,20)));
	subPanel.add(mDbHtmlButton = MScanGuiTools.createButton("world","www","Visit website",null,null,false,false,this));
	subPanel.add(Box.createRigidArea(new Dimension(5,20)));
	//-----
	mSequencePanel = new SequencePanel(width,"",null);
	mSequencePanel.addPanelListener(this);
	//-----
	buttonsPanel = MScanGuiTools.createButtonsPanel(null,new JButton("Close"),this);
	//-----
	mainPanel = MScanGuiTools.createBoxLayoutYPanel();
	mainPanel.add(infoPanel);
	mainPanel.add(sequencePanel);
	mainPanel.add(mSequencePanel);
	mainPanel.add(Box.createVerticalStrut(5));
	mainPanel.add(buttonsPanel);
	mainPanel.add(Box.createVerticalStrut(5));
	//-----
	getContentPane().add(mainPanel);
	// The bindings are installed after the sequence panel exists, since the find actions call into
	// it.
	setKeyBindings();
	setFrameIcon(MScanGuiTools.getImageIcon("about"));
	setFrame();
}

/*----------------------------------------------------------------------------------------------------------*/
/**
 * Set key bindings.
 */
/*----------------------------------------------------------------------------------------------------------*/
private void setKeyBindings()
{
	// Ancestor scope makes the shortcuts work while any control inside the frame has focus.
	InputMap keys = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	ActionMap actions = getActionMap();
	//-----
	int mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
	keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_F,mask),"Open find");
	actions.put("Open find",new AbstractAction() {
		public void actionPerformed(ActionEvent e) {mSequencePanel.toggleFindPanel(true);}
		});
	keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_F,mask|ActionEvent.SHIFT_MASK),"Close find");
	actions.put("Close find",new AbstractAction() {
		public void actionPerformed(ActionEvent e) {mSequencePanel.toggleFindPanel(false);}
		});
}

/*----------------------------------------------------------------------------------------------------------*/
/**
 * Look and feel has been changed.
 */
/*----------------------------------------------------------------------------------------------------------*/
public void updateLookAndFeel()
{
	// The frame and the sequence panel are refreshed, then pack re-fits the frame to the new
	// component sizes.
	SwingUtilities.updateComponentTreeUI(this);
	SwingUtilities.updateComponentTreeUI(mSequencePanel);
	pack();
}

/*----------------------------------------------------------------------------------------------------------*/
/**
 * Update dialog header.
 */
/*----------------------------------------------------------------------------------------------------------*/
public void updateIndex()
{
	// The selection must hold at least two entries; the first two are passed as the indexes for
	// the title.
	int indexes[] = mDesktop.getExperimentTree().getSelection();
	//-----
	setTitle(SampleTools.getFrameTitle("Protein info ("+mProteinHit.getId()+"): ",mExperiment,indexes[0],indexes[1]));
}
/*----------------------------------------------------------------------------------------------------------*/
}
/*==========================================================================================================*/
