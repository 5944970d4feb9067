/*
 * Builds a Swing window that configures and runs a database search of one MGF spectrum file
 * against one FASTA database. The constructor loads a search configuration from an XML file,
 * builds the widgets, then copies the configuration values into them. Pressing START copies the
 * widget values back into the same DbEngineSearchConfig and hands it to an MScanDb engine that
 * runs on a SwingWorker. The engine reports back through the DbEngineListener methods, and their
 * text is appended to the progress area on the event dispatch thread. The two Load buttons only
 * fill the file name fields from a file chooser.
 */
package apps.mscandb;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileFilter;

import ixvevo.common.MScanException;
import ixvevo.common.MScanParameters;
import ixvevo.io.MScanXMLConfigFileReader;
import ixvevo.ms.db.DB;
import ixvevo.ms.db.DbTools;
import ixvevo.ms.mass.EnzymeMap;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.dbengines.DbEngine;
import ixvevo.ms.msms.dbengines.DbEngineListener;
import ixvevo.ms.msms.dbengines.DbEngineSearchConfig;

/**
 * One instance listens both to its own buttons and to the engine it starts, so button clicks and
 * search events arrive at the same object.
 */
public final class MScanDbGUI implements ActionListener, DbEngineListener
{

    /**
     * A null file selects the default config file. The order matters: setConfig writes into
     * widgets that exist only after initGui has run, and it reads mConfig, which initConfig
     * creates. Calling it earlier would hit null fields.
     */
    public MScanDbGUI( File _configFile )
    {
        initConfig( _configFile );
        initGui();
        setConfig();
    }
    
    @Override
    public void actionPerformed( ActionEvent _e )
    {
        // All three buttons share this listener, so the action is chosen by comparing the event
        // source by identity.
        if( _e.getSource() == mStartButton )
        {
            // The form is read before START is disabled. A non-numeric tolerance or
            // missed-cleavages value makes parsing throw NumberFormatException here, which leaves
            // the button enabled and mConfig partly updated.
            getConfig();
            // START stays disabled until the search ends, so mConfig is not rewritten while the
            // engine reads it.
            mStartButton.setEnabled( false );
            
            // The engine takes a list of input files, and the GUI always passes exactly one: the
            // text of the MGF field, which is empty if nothing was chosen or typed.
            final String[] localInputFiles = new String[]{ mInputFileTextField.getText() };
            
            final MScanDb localDbEngine = new MScanDb( Arrays.asList( localInputFiles ), mConfig, null );
            // The listener is registered before the worker starts, so no update from the search is
            // missed.
            localDbEngine.addDbEngineListener( this );
            // Run the search off the event dispatch thread
            final SwingWorker localSw = new SwingWorker(){
                @Override
                public Object doInBackground()
                {
                    // Blocks the worker thread for the whole search, and done runs only after this
                    // returns or throws.
                    localDbEngine.start();
                    
                    return null;
                }
                // Runs on the event dispatch thread when the search ends. A runtime exception from
                // the engine is only kept in the worker, so it is read here and shown.
                @Override
                protected void done()
                {
                    // START is re-enabled before get is checked, so it comes back whether the
                    // search succeeded or failed.
                    mStartButton.setEnabled( true );
                    try
                    {
                        get();
                    }
                    catch( ExecutionException _e )
                    {
                        // getCause gives the exception thrown inside doInBackground rather than
                        // its ExecutionException wrapper. The leading newline starts it on its own
                        // line after any progress text.
                        notifyError( localDbEngine, "\n" + _e.getCause() );
                    }
                    catch( InterruptedException _e )
                    {
                        notifyError( localDbEngine, "\n" + _e );
                    }
                }
            };
            localSw.execute();
        }
        else if( _e.getSource() == mLoadButton )
        {
            // The chooser opens in the process's working directory.
            final JFileChooser localFileChooser = new JFileChooser(".");
            localFileChooser.setFileFilter( new FileFilter(){
                @Override
                public String getDescription()
                {
                   return "MGF files *.mgf";
                }
                @Override
                public boolean accept( File _f )
                {
                   // Directories pass so the user can browse into them. The test lower-cases the
                   // path and checks only its ending, so Run1.MGF becomes run1.mgf and is
                   // accepted.
                   return _f.isDirectory() || _f.getPath().toLowerCase().endsWith( "mgf"  );
                }
              } );

            // The field changes only when the user approves a file; cancelling leaves its text as
            // it was.
            if ( JFileChooser.APPROVE_OPTION == localFileChooser.showOpenDialog( mFrame ) )
                mInputFileTextField.setText( localFileChooser.getSelectedFile().getPath() );
        }
        else if( _e.getSource() == mLoadDbButton )
        {
            final JFileChooser localFileChooser = new JFileChooser(".");
           localFileChooser.setFileFilter( new FileFilter(){
             @Override
             public String getDescription()
             {
                return "FASTA files *.fasta";
             }
             @Override
             public boolean accept( File _f )
             {
                // This uses the same rule as the MGF filter: a path such as db/Human.FASTA is
                // accepted after lower-casing.
                return _f.isDirectory() || _f.getPath().toLowerCase().endsWith( "fasta"  );
             }
           } );

          // Only the field text changes here; the database entry in mConfig is updated from this
          // text when START is pressed.
          if ( JFileChooser.APPROVE_OPTION == localFileChooser.showOpenDialog( mFrame ) )
              mDbTextField.setText( localFileChooser.getSelectedFile().getPath() );
        }
        
    }

    @Override
    public void notifyInitalized( DbEngine _dbEngine )
    {
        
    }

    @Override
    public void notifyUpdated( DbEngine _dbEngine, Object _evt )
    {
        // Swing components may only be changed on the event dispatch thread, so the append is
        // queued with invokeLater instead of running on the caller's thread. The event's toString
        // runs later, inside the queued task, and its text is appended as is with no separator
        // added.
        final Runnable localDoUpdate = new Runnable(){
            @Override
            public void run()
            {
                mProgressArea.append( _evt.toString() );
            }
        };
        
        EventQueue.invokeLater( localDoUpdate );
        
    }

    @Override
    public void notifyFinished( DbEngine _dbEngine )
    {
        
        
    }

    /**
     * Runs on the search thread like notifyUpdated (and on the event dispatch thread from the
     * worker's done), so the append is handed to the event dispatch thread.
     */
    @Override
    public void notifyError( DbEngine _dbEngine, Object _evt )
    {
        final Runnable localDoUpdate = new Runnable(){
            @Override
            public void run()
            {
                mProgressArea.append( _evt.toString() );
            }
        };
        
        // As in notifyUpdated, the event text is produced and appended only when the queued task
        // runs.
        EventQueue.invokeLater( localDoUpdate );
        
    }
    
    
    private void initConfig( File _config )
    {
        Object localObj = null;
        // mConfig is created before parsing, so if reading fails it still exists with the values
        // of a new DbEngineSearchConfig, and the form shows those values.
        mConfig = new DbEngineSearchConfig();
        
        // Without a file argument, the config file name comes from MScanDb's default for this
        // class.
        if( _config == null )
            _config = new File( MScanDb.getDefConfigFilename( getClass() ) );
        
        try
        {
            final MScanXMLConfigFileReader localXmlConfigFileReader = new MScanXMLConfigFileReader( _config.getPath() );
            // parse must run before getParameters, which returns the values that parse read.
            localXmlConfigFileReader.parse();
            final MScanParameters localParameters = localXmlConfigFileReader.getParameters();
            mConfig.setParameters( localParameters );
        }
        catch( MScanException _e )
        {
            // The failure is only printed; construction continues and the window is still built.
            System.out.println( "Error while reading config file: " + _config );
        }
    }
    
    private void setConfig()
    {
        // When the config has no database, the database field stays empty.
        if( mConfig.getDB( 0 ) != null )
            mDbTextField.setText( mConfig.getDB( 0 ).getDbFilename() );
        
        // Units: 0 = ppm, 1 = Da, 2 = %, 3 = mmu
        mParentMMDTextField.setText( String.valueOf( mConfig.getParentMMD() ) );
        // There is no default branch: a unit that matches none of the four constants keeps the
        // selection made in initGui, which is ppm for the parent tolerance.
        switch( mConfig.getParentMMDUnit() )
        {
            case MassTools.MMD_UNIT_PPM:
                mParentMMDRadioPpm.setSelected( true );
                break;
            case MassTools.MMD_UNIT_DA:
                mParentMMDRadioDa.setSelected( true );
                break;
            case MassTools.MMD_UNIT_PERCENT:
                mParentMMDRadioPercent.setSelected( true );
                break;
            case MassTools.MMD_UNIT_MMU:
                mParentMMDRadioMmu.setSelected( true );
                break;
        }
        
        mFragmentMMDTextField.setText( String.valueOf( mConfig.getFragmentMMD() ) );
        // As with the parent tolerance, an unmatched unit keeps the initGui selection, which is Da
        // for the fragment tolerance.
        switch( mConfig.getFragmentMMDUnit() )
        {
            case MassTools.MMD_UNIT_PPM:
                mFragmentMMDRadioPpm.setSelected( true );
                break;
            case MassTools.MMD_UNIT_DA:
                mFragmentMMDRadioDa.setSelected( true );
                break;
            case MassTools.MMD_UNIT_PERCENT:
                mFragmentMMDRadioPercent.setSelected( true );
                break;
            case MassTools.MMD_UNIT_MMU:
                mFragmentMMDRadioMmu.setSelected( true );
                break;
        }
        
        mEnzymeTextField.setText( mConfig.getDigestConfig().getEnzyme().getName() );
        mMissedCleavagesTextField.setText( String.valueOf( mConfig.getDigestConfig().getMissedCleavages() ) );
        // The PTM lists are shown as a name string that getConfig later splits on commas, so the
        // two must stay compatible for a value to survive a round trip.
        mFixedModsTextField.setText( PTMTools.createPTMNamesString( mConfig.getDigestConfig().getFixedPTMsList() ) );
        mVariableModsTextField.setText( PTMTools.createPTMNamesString( mConfig.getDigestConfig().getVariablePTMsList() ) );
    }
    
    
    private void getConfig()
    {
        // The field's file is the only database searched; a database from the config keeps its
        // other settings.
        final DB localDb = ( mConfig.getDB( 0 ) != null ? mConfig.getDB( 0 ) : new DB( DbTools.DB_UNIPROT ) );
        localDb.setDbFilename( mDbTextField.getText() );
        mConfig.getDBs().clear();
        mConfig.addDB( localDb );
        
        // Double.parseDouble accepts text such as 10 or 0.5 and throws NumberFormatException on
        // blank or non-numeric text. That ends this method before the remaining settings are
        // written.
        mConfig.setParentMMD( Double.parseDouble( mParentMMDTextField.getText() ) );
        // The four parent unit buttons share one ButtonGroup and one of them starts selected, so
        // exactly one branch of this chain runs.
        if( mParentMMDRadioDa.isSelected() )
            mConfig.setParentMMDUnit( MassTools.MMD_UNIT_DA );
        else if( mParentMMDRadioPpm.isSelected() )
            mConfig.setParentMMDUnit( MassTools.MMD_UNIT_PPM );
        else if( mParentMMDRadioPercent.isSelected() )
            mConfig.setParentMMDUnit( MassTools.MMD_UNIT_PERCENT );
        else if( mParentMMDRadioMmu.isSelected() )
            mConfig.setParentMMDUnit( MassTools.MMD_UNIT_MMU );
        
        mConfig.setFragmentMMD( Double.parseDouble( mFragmentMMDTextField.getText() ) );
        // The fragment unit buttons are grouped the same way, so exactly one unit is set here too.
        if( mFragmentMMDRadioDa.isSelected() )
            mConfig.setFragmentMMDUnit( MassTools.MMD_UNIT_DA );
        else if( mFragmentMMDRadioPpm.isSelected() )
            mConfig.setFragmentMMDUnit( MassTools.MMD_UNIT_PPM );
        else if( mFragmentMMDRadioPercent.isSelected() )
            mConfig.setFragmentMMDUnit( MassTools.MMD_UNIT_PERCENT );
        else if( mFragmentMMDRadioMmu.isSelected() )
            mConfig.setFragmentMMDUnit( MassTools.MMD_UNIT_MMU );
        
        // The enzyme is looked up by the name typed into the field, which is the same name that
        // setConfig wrote from getName.
        mConfig.getDigestConfig().setEnzyme( EnzymeMap.getEnzyme( mEnzymeTextField.getText() ) );
        // Integer.parseInt needs a plain whole number such as 2; text like 2.0, or an empty field,
        // throws NumberFormatException.
        mConfig.getDigestConfig().setMissedCleavages( Integer.parseInt( mMissedCleavagesTextField.getText() ) );
        // Both PTM fields are split on commas, so two names separated by a comma become two
        // entries.
        mConfig.getDigestConfig().setFixedPTMs( PTMTools.splitPTMNamesString( mFixedModsTextField.getText(), "," ) );
        mConfig.getDigestConfig().setVariablePTMs( PTMTools.splitPTMNamesString( mVariableModsTextField.getText(), "," ) );
    }
    
    
    private void initGui()
    {
        mFrame = new JFrame( "MScanDB GUI" );
        mFrame.getContentPane().setBackground( new Color( 220, 230, 220 ) );
        mFrame.setBounds( 400, 10, 610, 650 );
        // Closing the window exits the whole JVM, which also ends a search still running on the
        // worker thread.
        mFrame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
        // With a null layout, every component is placed by the absolute setBounds values below,
        // inside a frame of 610 by 650 pixels. Moving or resizing a widget means editing its
        // numbers by hand.
        mFrame.getContentPane().setLayout( null );
        
        mDbTextField = new JTextField();
        mDbTextField.setBackground( new Color( 204, 230, 230 ) );
        mDbTextField.setBounds( 175, 28, 329, 20 );
        mFrame.getContentPane().add( mDbTextField );
        
        mInputFileTextField = new JTextField();
        mInputFileTextField.setBackground( new Color( 204, 230, 230 ) );
        mInputFileTextField.setBounds( 175, 59, 329, 20 );
        mFrame.getContentPane().add( mInputFileTextField );
        
        final JLabel mDbTextFieldName = new JLabel();
        mDbTextFieldName.setBackground( new Color( 220, 230, 220 ) );
        mDbTextFieldName.setText( "Database file name:" );
        mDbTextFieldName.setBounds( 10, 28, 159, 20 );
        mFrame.getContentPane().add( mDbTextFieldName );

        final JLabel mInputFileTextFieldName = new JLabel();
        mInputFileTextFieldName.setBackground( new Color( 220, 230, 220 ) );
        mInputFileTextFieldName.setText( "MGF file name:" );
        mInputFileTextFieldName.setBounds( 10, 59, 159, 20 );
        mFrame.getContentPane().add( mInputFileTextFieldName );
        
        mLoadButton = new JButton( "Load" );
        mLoadButton.setBackground( new Color( 150, 170, 150 ) );
        mLoadButton.addActionListener( this );
        mLoadButton.setBounds( 500, 59, 80, 20 );
        mFrame.getContentPane().add( mLoadButton );
        
        // mLoadDbButton sits on the database row (y 28), above mLoadButton on the MGF row.
        mLoadDbButton = new JButton( "Load" );
        mLoadDbButton.setBackground( new Color( 150, 170, 150 ) );
        mLoadDbButton.addActionListener( this );
        mLoadDbButton.setBounds( 500, 28, 80, 20 );
        mFrame.getContentPane().add( mLoadDbButton );
        
        // The form rows run down the left side at y 121, 152, 183, 214, 271 and 302, with each
        // label at x 10 and its field at x 175.
        final JLabel mParentMMDName = new JLabel();
        mParentMMDName.setBackground( new Color( 220, 230, 220 ) );
        mParentMMDName.setText( "Parent mass tolerance:" );
        mParentMMDName.setBounds( 10, 121, 159, 20 );
        mFrame.getContentPane().add( mParentMMDName );
        
        mParentMMDTextField = new JTextField();
        mParentMMDTextField.setBackground( new Color( 204, 230, 230 ) );
        mParentMMDTextField.setColumns( 10 );
        mParentMMDTextField.setBounds( 175, 121, 158, 20 );
        mFrame.getContentPane().add( mParentMMDTextField );
        
        mMissedCleavagesTextField = new JTextField();
        mMissedCleavagesTextField.setBackground( new Color( 204, 230, 230 ) );
        mMissedCleavagesTextField.setColumns( 10 );
        mMissedCleavagesTextField.setBounds( 175, 214, 158, 20 );
        mFrame.getContentPane().add( mMissedCleavagesTextField );
        
        final JLabel mMissedCleavagesTextFieldName = new JLabel();
        mMissedCleavagesTextFieldName.setBackground( new Color( 204, 255, 153 ) );
        mMissedCleavagesTextFieldName.setText( "Missed cleavages:" );
        mMissedCleavagesTextFieldName.setBounds( 10, 214, 159, 20 );
        mFrame.getContentPane().add( mMissedCleavagesTextFieldName );
        
        mEnzymeTextField = new JTextField();
        mEnzymeTextField.setBackground( new Color( 204, 230, 230 ) );
        mEnzymeTextField.setColumns( 10 );
        mEnzymeTextField.setBounds( 175, 183, 158, 20 );
        mFrame.getContentPane().add( mEnzymeTextField );
        
        final JLabel mEnzymeTextFieldName = new JLabel();
        mEnzymeTextFieldName.setBackground( new Color( 204, 255, 153 ) );
        mEnzymeTextFieldName.setText( "Enzyme:" );
        mEnzymeTextFieldName.setBounds( 10, 183, 159, 20 );
        mFrame.getContentPane().add( mEnzymeTextFieldName );
        
        mFragmentMMDTextField = new JTextField();
        mFragmentMMDTextField.setBackground( new Color( 204, 230, 230 ) );
        mFragmentMMDTextField.setColumns( 10 );
        mFragmentMMDTextField.setBounds( 175, 152, 158, 20 );
        mFrame.getContentPane().add( mFragmentMMDTextField );
        
        final JLabel mFragmentMMDName = new JLabel();
        mFragmentMMDName.setBackground( new Color( 204, 255, 153 ) );
        mFragmentMMDName.setText( "Fragment  mass tolerance:" );
        mFragmentMMDName.setBounds( 10, 152, 159, 20 );
        mFrame.getContentPane().add( mFragmentMMDName );
        
        mVariableModsTextField = new JTextField();
        mVariableModsTextField.setBackground( new Color( 204, 230, 230 ) );
        mVariableModsTextField.setColumns( 10 );
        mVariableModsTextField.setBounds( 175, 302, 158, 20 );
        mFrame.getContentPane().add( mVariableModsTextField );
        
        final JLabel mVariableModsTextFieldName = new JLabel();
        mVariableModsTextFieldName.setBackground( new Color( 204, 255, 153 ) );
        mVariableModsTextFieldName.setText( "Variable PTM:" );
        mVariableModsTextFieldName.setBounds( 10, 302, 159, 20 );
        mFrame.getContentPane().add( mVariableModsTextFieldName );
        
        mFixedModsTextField = new JTextField();
        mFixedModsTextField.setBackground( new Color( 204, 230, 230 ) );
        mFixedModsTextField.setColumns( 10 );
        mFixedModsTextField.setBounds( 175, 271, 158, 20 );
        mFrame.getContentPane().add( mFixedModsTextField );
        
        final JLabel mFixedModsTextFieldName = new JLabel();
        mFixedModsTextFieldName.setBackground( new Color( 204, 255, 153 ) );
        mFixedModsTextFieldName.setText( "Fixed PTM:" );
        mFixedModsTextFieldName.setBounds( 10, 271, 159, 20 );
        mFrame.getContentPane().add( mFixedModsTextFieldName );
        
        // These are the defaults until setConfig runs: ppm for the parent tolerance and Da for the
        // fragment tolerance.
        mParentMMDRadioPpm = new JRadioButton( "ppm", true );
        mParentMMDRadioPpm.setBackground( new Color( 220, 230, 220 ) );
        mParentMMDRadioPpm.setBounds( 371, 117, 53, 23 );
        mFrame.getContentPane().add( mParentMMDRadioPpm );
        
        mParentMMDRadioDa = new JRadioButton( "Da", false );
        mParentMMDRadioDa.setBackground( new Color( 220, 230, 220 ) );
        mParentMMDRadioDa.setBounds( 425, 117, 53, 24 );
        mFrame.getContentPane().add( mParentMMDRadioDa );
        
        mParentMMDRadioPercent = new JRadioButton( "%", false );
        mParentMMDRadioPercent.setBackground( new Color( 220, 230, 220 ) );
        mParentMMDRadioPercent.setBounds( 479, 117, 48, 24 );
        mFrame.getContentPane().add( mParentMMDRadioPercent );
        
        mParentMMDRadioMmu = new JRadioButton( "mmu", false );
        mParentMMDRadioMmu.setBackground( new Color( 220, 230, 220 ) );
        mParentMMDRadioMmu.setBounds( 528, 117, 57, 24 );
        mFrame.getContentPane().add( mParentMMDRadioMmu );
        
        // Grouping makes the four parent unit buttons mutually exclusive, which getConfig relies
        // on to read a single unit.
        final ButtonGroup localGroup0 = new ButtonGroup();
        localGroup0.add( mParentMMDRadioPpm );
        localGroup0.add( mParentMMDRadioDa );
        localGroup0.add( mParentMMDRadioPercent );
        localGroup0.add( mParentMMDRadioMmu );

        
        mFragmentMMDRadioPpm = new JRadioButton( "ppm", false );
        mFragmentMMDRadioPpm.setBackground( new Color( 220, 230, 220 ) );
        mFragmentMMDRadioPpm.setBounds( 371, 150, 53, 23 );
        mFrame.getContentPane().add( mFragmentMMDRadioPpm );
        
        mFragmentMMDRadioDa = new JRadioButton( "Da", true );
        mFragmentMMDRadioDa.setBackground( new Color( 220, 230, 220 ) );
        mFragmentMMDRadioDa.setBounds( 425, 150, 53, 23 );
        mFrame.getContentPane().add( mFragmentMMDRadioDa );
        
        mFragmentMMDRadioPercent = new JRadioButton( "%", false );
        mFragmentMMDRadioPercent.setBackground( new Color( 220, 230, 220 ) );
        mFragmentMMDRadioPercent.setBounds( 479, 150, 48, 24 );
        mFrame.getContentPane().add( mFragmentMMDRadioPercent );
        
        mFragmentMMDRadioMmu = new JRadioButton( "mmu", false );
        mFragmentMMDRadioMmu.setBackground( new Color( 220, 230, 220 ) );
        mFragmentMMDRadioMmu.setBounds( 528, 150, 57, 24 );
        mFrame.getContentPane().add( mFragmentMMDRadioMmu );
        
        // A separate group keeps the fragment unit independent of the parent unit.
        final ButtonGroup localGroup1 = new ButtonGroup();
        localGroup1.add( mFragmentMMDRadioPpm );
        localGroup1.add( mFragmentMMDRadioDa );
        localGroup1.add( mFragmentMMDRadioPercent );
        localGroup1.add( mFragmentMMDRadioMmu );
        
        mProgressArea = new JTextArea();
        // The text area sits inside a scroll pane, so the bounds are set on the pane, and long
        // search output scrolls instead of growing past the window.
        final JScrollPane localJScrollPane0 = new JScrollPane( mProgressArea );
        localJScrollPane0.setBounds( 10, 350, 570, 200 );
        mFrame.getContentPane().add( localJScrollPane0 );
        
        mStartButton = new JButton( "START" );
        mStartButton.setBackground( new Color( 150, 170, 150 ) );
        mStartButton.addActionListener( this );
        mStartButton.setBounds( 480, 570, 100, 30 );
        mFrame.getContentPane().add( mStartButton );
        
        
    }
    
    /**
     * One object lives as long as the window: each START rewrites it in place and passes it to a
     * new MScanDb instead of building a fresh configuration.
     */
    private DbEngineSearchConfig mConfig = null;
    
    
    /**
     * Nothing in this class calls setVisible, so the window appears only after setVisible(true) is
     * called on this frame.
     */
    protected JFrame mFrame;
    private JTextField mDbTextField;
    private JTextField mInputFileTextField;
    private JTextField mEnzymeTextField;
    private JTextField mMissedCleavagesTextField;
    private JTextField mVariableModsTextField;
    private JTextField mFixedModsTextField;
    private JTextField mParentMMDTextField;
    private JRadioButton mParentMMDRadioPpm;
    private JRadioButton mParentMMDRadioDa;
    private JRadioButton mParentMMDRadioPercent;
    private JRadioButton mParentMMDRadioMmu;
    private JTextField mFragmentMMDTextField;
    private JRadioButton mFragmentMMDRadioPpm;
    private JRadioButton mFragmentMMDRadioDa;
    private JRadioButton mFragmentMMDRadioPercent;
    private JRadioButton mFragmentMMDRadioMmu;
    /**
     * Engine messages are only ever appended here and never cleared, so output from successive
     * searches accumulates.
     */
    private JTextArea mProgressArea = null;
    private JButton mStartButton = null;
    private JButton mLoadButton = null;
    private JButton mLoadDbButton = null;
}
