/*
 * Abstract base window for the application: a JFrame that implements the window, desktop, macify,
 * worker and panel listener interfaces, mostly with empty bodies for subclasses to fill. The "gc"
 * panel action shows the glass panel and an indeterminate status, then starts an MScanGcWorker,
 * which calls back workerFinished to unlock the GUI. The location methods offset coordinates by
 * the origin of the display that the configuration selects. The setup helpers cover tooltips, a
 * key binding, look and feel, and the desktop About/Preferences/Quit handlers; a subclass calls
 * them while building its window.
 */
package ixvevo.ui;

import com.pagosoft.plaf.PlafOptions;

import java.awt.Desktop;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.desktop.AboutHandler;
import java.awt.desktop.PreferencesHandler;
import java.awt.desktop.QuitHandler;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

import ixvevo.common.MScanException;
import ixvevo.system.MScanSystemTools;
import ixvevo.ui.interfaces.MScanApp;
import ixvevo.ui.interfaces.MScanFrame;
import ixvevo.ui.interfaces.MScanPanelListener;
import ixvevo.ui.interfaces.MScanSearchable;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.panels.MScanStatusPanel;
import ixvevo.ui.threads.MScanGcWorker;
import ixvevo.ui.threads.MScanWorker;

import org.simplericity.macify.eawt.Application;
import org.simplericity.macify.eawt.ApplicationEvent;
import org.simplericity.macify.eawt.ApplicationListener;

public abstract class MScanAppFrame extends JFrame implements MScanApp, ActionListener, WindowListener, ApplicationListener, MScanSearchable, MScanWorkerListener, MScanPanelListener, MScanFrame, AboutHandler, QuitHandler, PreferencesHandler
{
	/**
	 * Null when the frame was built with the title-only or the no-argument constructor.
	 */
	public MScanAppFrame mParentApp = null;
	public MScanAppConfig mConfig = null;
	
	public MScanStatusPanel mStatusBar = null;
	public MScanGlassPanel mGlassPanel = null;
	
	protected Application mMacifyApplication = null;
	
	public MScanDesktopPane mDesktop = null;
	public List<MScanDesktopPane> mDesktops = null;
	public JTabbedPane mTabPanel = null;
	
	public JToolBar mToolbar = null;
	
	public abstract void getHelp(String str);
	
	public abstract MScanAppConfig getConfig();
	
	public abstract ImageIcon getIcon();	
	
	public abstract String getUpdateUrl();
	
	public abstract String getDownloadUrl();
	
	public MScanAppFrame()
	{
	}
		
	public MScanAppFrame(String title)
	{
		this(null, title);
	}
	
	public MScanAppFrame(MScanAppFrame parent, String title)
	{
		super(title);
		
		this.mParentApp = parent;
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{		
	}
	
	/**
	 * The macify callbacks here do nothing; they are only called once setMacifyApplication has
	 * registered this frame.
	 */
	public void handleAbout(ApplicationEvent event)
	{		
	}
	
	public void handleOpenApplication(ApplicationEvent event)
	{		
	}
	
	public void handleOpenFile(ApplicationEvent event)
	{
	}
	
	public void handlePreferences(ApplicationEvent event)
	{		
	}
	
	public void handlePrintFile(ApplicationEvent event)
	{		
	}
	
	public void handleQuit(ApplicationEvent event)
	{		
	}
	
	public void handleReOpenApplication(ApplicationEvent event)
	{		
	}
	
	/**
	 * app must not be null; the Preferences menu item is added in every case but is enabled only
	 * when prefsAvailable is true.
	 */
	public void setMacifyApplication(Application app, boolean prefsAvailable)
	{
		this.mMacifyApplication = app;
		mMacifyApplication.addApplicationListener(this);
		mMacifyApplication.addPreferencesMenuItem();
		mMacifyApplication.setEnabledPreferencesMenu(prefsAvailable);
	}
	
	@Override
	public void windowClosing(WindowEvent event)
	{
	}
	
	@Override
	public void windowOpened(WindowEvent e)
	{	
	}

	@Override
	public void windowClosed(WindowEvent e)
	{	
	}

	@Override
	public void windowIconified(WindowEvent e)
	{	
	}

	@Override
	public void windowDeiconified(WindowEvent e)
	{	
	}

	@Override
	public void windowActivated(WindowEvent e)
	{	
	}

	@Override
	public void windowDeactivated(WindowEvent e)
	{	
	}
	
	@Override
	public MScanAppFrame getParentFrame()
	{
		return this;
	}
	
	@Override
	public boolean isApp()
	{	
		return true;
	}
	
	@Override
	public void workerFinished(MScanWorker worker)
	{
		// Called for every worker this frame listens to, including the one panelAction starts, so
		// the GUI is unlocked when that worker ends.
		worker.unlockGui();
	}
	
	@Override
	public void workerError(MScanWorker worker, MScanException exc)
	{	
	}
	
	@Override
	public void panelAction(JPanel panel, ActionEvent ev)
	{
		if (ev.getActionCommand().equals("gc"))
		{
			if(mGlassPanel != null) 
				mGlassPanel.activate(true, true);
			
			if(mStatusBar != null)
			{				
				mStatusBar.setIndeterminate(true);
				mStatusBar.setStatus("Cleaning...", 0);
			}

			// Registering this frame as a listener makes workerFinished run, and unlock the GUI,
			// when the worker ends; commands other than "gc" are ignored.
			MScanGcWorker gcTask = new MScanGcWorker(this);
			gcTask.addWorkerListener(this);
			gcTask.start();
		}
	}
	
	@Override
	public void panelResized(JPanel p)
	{
	}
	
	@Override
	public void panelDisabled(JPanel p)
	{
	}
	
	@Override
	public void panelError(JPanel p, MScanException exc)
	{
	}
	
	/**
	 * The glass pane is always installed, but it is given this frame only when a desktop exists;
	 * mGlassPanel is not assigned here.
	 */
	public void setGlassPane(MScanGlassPanel gp)
	{
		super.setGlassPane(gp);
		
		if(hasDesktop())
		{
			gp.setFrame(this);
		}
	}

	public boolean hasDesktop()
	{
		return mDesktop != null;
	}

	public MScanDesktopPane getDesktop()
	{
		return mDesktop;
	}
	
	/**
	 * With append true, the frame goes to absolute coordinates through JFrame; with false, the
	 * override below adds the display origin. With a display at (1920, 0), (100, 50, false) gives
	 * (2020, 50), while (100, 50, true) gives (100, 50).
	 */
	public void setLocation(int deltaX, int deltaY, boolean append)
	{
		if (append == true)
			super.setLocation(deltaX, deltaY);
		else 
			setLocation(deltaX, deltaY);
	}
	
	public void setLocation(Point p, boolean append)
	{
		if (append == true)
			super.setLocation(p);
		else 
			setLocation(p);
	}
	
	@Override
	public void setLocation(int deltaX, int deltaY)
    {
		MScanAppConfig cfg = null;
		Point p = null;
		
		// Uses the configured multi-display mode when a configuration exists; otherwise the
		// no-argument variant picks the origin.
		if((cfg = getConfig()) != null)
			p = MScanSystemTools.getMultiDisplayLocation(cfg.mMultiDisplayMode);
		else
			p = MScanSystemTools.getMultiDisplayLocation();
		
		super.setLocation(((int)p.getX())+deltaX, ((int)p.getY())+deltaY);
    }
	    
	@Override
	public void setLocation(Point p)
	{
		setLocation((int)p.getX(), (int)p.getY());
	}
	
	protected void setToolTipManager()
	{
		try
		{
	        UIManager.put("ToolTip.background", new ColorUIResource(255, 255, 160));
	        
			// Tooltips stay up for 100000 ms (100 s). With lightweight popups disabled, they are
			// drawn in heavyweight windows, which can show above heavyweight components.
			ToolTipManager.sharedInstance().setDismissDelay(100000);
			ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
		}
		catch (Exception e)
		{
		}
	}
	
	protected void setKeyBindings()
	{
		InputMap inputMap = getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		ActionMap actionMap = getRootPane().getActionMap();
		    
		// The menu shortcut key (Ctrl, or Command on macOS) plus Shift plus F hides the find
		// panel; the binding fires whenever focus is anywhere inside this frame.
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | InputEvent.SHIFT_MASK), "Close find");
	    actionMap.put("Close find", new AbstractAction()
	    {
			@Override
			public void actionPerformed(ActionEvent ev)
			{
				if(mStatusBar != null && mStatusBar.getFindPanel() != null)
					mStatusBar.getFindPanel().toggleView(false);
			}
	    });
	}
	
	protected void setLookAndFeel()
	{
		try
    	{
    		// getConfig must not return null here; if it does, the NullPointerException is caught
    		// below and no look and feel is set.
    		Locale.setDefault(getConfig().mLocale);
    		
    		if(MScanSystemTools.isMacOS() == true)
    		{
    			// These properties are read when the menu bar and window are set up, so this
    			// method has to run before they are created.
    			System.setProperty("apple.laf.useScreenMenuBar", "true");
    			System.setProperty("apple.awt.showGrowBox", "false");
    			System.setProperty("com.apple.mrj.application.apple.menu.about.name", getAppName());
    			
    			MScanGuiTools.setNativeLookAndFeel();
    			// Records the native class actually in use; on other platforms mLookAndFeel is
    			// left unchanged.
    			getConfig().mLookAndFeel = UIManager.getSystemLookAndFeelClassName();
    		}
    		else
        	{
        		PlafOptions.setAsLookAndFeel();
        	}
    	}
    	catch (Exception e)
    	{
    		System.out.println("Look and feel error: " + e.getMessage());
    	}
	}
	
	protected void macify()
	{
		try 	
		{
			Desktop desktop = Desktop.getDesktop();

			if (desktop != null) 
			{
				// Sends the desktop's About, Preferences and Quit requests to this frame's
				// AboutHandler, PreferencesHandler and QuitHandler methods, which a concrete
				// subclass must supply.
				desktop.setAboutHandler(this);
				desktop.setPreferencesHandler(this);
				desktop.setQuitHandler(this);
			}

		} 
		catch (Exception e) 
		{
			// Desktop features may be unsupported; any failure is ignored
		}
	}
}
