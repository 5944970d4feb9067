/*
 * Builds and configures Swing components, menus, dialogs, fonts and look-and-feel settings through
 * static helpers that keep no per-call state. Most overloads without an imagesHome argument read
 * RESOURCES_HOME + IMAGES_HOME at call time and pass it to a fuller overload, so changing those
 * statics affects only widgets created afterwards. Button and toggle helpers funnel into
 * setButton, which calls setButtonIcons, which resolves classpath images through getImageIcon.
 * Dialog helpers route to MScanOptionPane, choosing an internal dialog on the parent frame's
 * desktop when one exists and an ordinary dialog otherwise. The look-and-feel setters change
 * global UIManager state that the is...LookAndFeel checks read back.
 */
package ixvevo.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.swing.text.JTextComponent;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import ixvevo.system.MScanSystemTools;
import ixvevo.ui.interfaces.MScanFrame;
import ixvevo.ui.interfaces.MScanPanelListener;
import ixvevo.ui.panels.MScanPanel;
import ixvevo.ui.popup.MScanPopupMenuButton;
import ixvevo.ui.popup.MScanPopupWindowButton;

/**
 * MScanGuiTools is a toolkit class for GUI related operations.
 * (Static fields and methods)
 */
public final class MScanGuiTools {
    /**
     * These are mutable statics. Changing them redirects every overload that builds its path from
     * RESOURCES_HOME + IMAGES_HOME, which is "/ixvevo/ui/resources/images/" by default, or from
     * the fonts folder.
     */
    public static String RESOURCES_HOME = "/ixvevo/ui/resources/";
    /**
     * Folder names are concatenated directly after RESOURCES_HOME and before the file name, so
     * each one needs its trailing slash.
     */
    public static String IMAGES_HOME = "images/";
    /**
     * getFont(String) reads RESOURCES_HOME + FONTS_HOME + name + ".ttf", so with the defaults
     * "myfont" resolves to "/ixvevo/ui/resources/fonts/myfont.ttf".
     */
    public static String FONTS_HOME = "fonts/";
    public static String PALETTES_HOME = "palettes/";

    /**
     * Walks the whole component tree depth-first and passes the flag straight to setEnabled on
     * every descendant, so true enables and false disables; the parent itself is not changed. Any
     * child that is also a Container is recursed into, and every JComponent is one.
     */
    public static void lockChildComponents(Container parent, boolean lock) {
        Component[] comp = parent.getComponents();
        for (int i = 0; i < comp.length; i++) {
            if (comp[i] != null) {
                comp[i].setEnabled(lock);
                if (comp[i] instanceof Container) lockChildComponents((Container) comp[i], lock);
            }
        }
    }

    /**
     * Fixing minimum, maximum and preferred size to the same Dimension stops layout managers such
     * as BoxLayout from stretching or shrinking the component; with only a preferred size,
     * BoxLayout could grow it up to its maximum.
     */
    public static void setSize(JComponent comp, int width, int height) {
        Dimension dimension = new Dimension(width, height);
        comp.setMinimumSize(dimension);
        comp.setMaximumSize(dimension);
        comp.setPreferredSize(dimension);
    }

    /**
     * getActionListeners returns a new array, so removing listeners while iterating over it skips
     * none. An Action installed with setAction is also registered as a listener, so it is detached
     * here too, while the button keeps its Action property.
     */
    public static void removeActionListeners(AbstractButton component) {
        ActionListener[] aL = null;
        aL = component.getActionListeners();
        for (int i = 0; i < aL.length; i++) component.removeActionListener(aL[i]);
    }

    /**
     * Same loop for combo boxes; an Action set with setAction is removed from the listeners as
     * well.
     */
    public static void removeActionListeners(JComboBox component) {
        ActionListener[] aL = null;
        aL = component.getActionListeners();
        for (int i = 0; i < aL.length; i++) component.removeActionListener(aL[i]);
    }

    /**
     * Same loop for text fields, whose action listeners fire when Enter is pressed in the field.
     */
    public static void removeActionListeners(JTextField component) {
        ActionListener[] aL = null;
        aL = component.getActionListeners();
        for (int i = 0; i < aL.length; i++) component.removeActionListener(aL[i]);
    }

    /**
     * Adds the listener only when that exact instance is not already registered, and returns
     * whether it was added; a second call with the same listener returns false and leaves one
     * registration, so it still fires once per event.
     */
    public static boolean addActionListener(AbstractButton component, ActionListener listener) {
        ActionListener[] aL = null;
        boolean result = true;
        aL = component.getActionListeners();
        // The test is reference identity, not equals, and the loop does not stop at the first
        // match; two distinct listener objects that compare equal are both added.
        for (int i = 0; i < aL.length; i++) if (aL[i] == listener) result = false;
        if (result) component.addActionListener(listener);
        return result;
    }

    /**
     * Same duplicate-checked add for combo boxes.
     */
    public static boolean addActionListener(JComboBox component, ActionListener listener) {
        ActionListener[] aL = null;
        boolean result = true;
        aL = component.getActionListeners();
        for (int i = 0; i < aL.length; i++) if (aL[i] == listener) result = false;
        if (result) component.addActionListener(listener);
        return result;
    }

    /**
     * Same duplicate-checked add for text fields; the setButton and setToggleButton helpers call
     * addActionListener on the component directly and skip this check.
     */
    public static boolean addActionListener(JTextField component, ActionListener listener) {
        ActionListener[] aL = null;
        boolean result = true;
        aL = component.getActionListeners();
        for (int i = 0; i < aL.length; i++) if (aL[i] == listener) result = false;
        if (result) component.addActionListener(listener);
        return result;
    }

    /**
     * A null title gives a plain panel; otherwise an etched titled border frames the vertically
     * stacked children.
     */
    public static JPanel createBoxLayoutYPanel(String title) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        if (title != null) panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), title));
        return panel;
    }

    public static JPanel createBoxLayoutYPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        return panel;
    }

    /**
     * The panel is fixed at width by height through setSize, so a BoxLayout parent neither
     * stretches nor shrinks it.
     */
    public static JPanel createBoxLayoutXPanel(int width, int height, String title) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        setSize(panel, width, height);
        if (title != null) panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), title));
        return panel;
    }

    public static JPanel createBoxLayoutXPanel(int width, int height) {
        return createBoxLayoutXPanel(width, height, null);
    }

    public static JPanel createBoxLayoutXPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        return panel;
    }

    /**
     * Lays out an OK/Cancel row aligned to the right: the leading glue absorbs all spare width, a
     * 10 pixel gap separates the buttons only when both exist, and a 5 pixel strut keeps the last
     * button off the right edge. Either button may be null. The 20 pixel high rigid areas keep the
     * row at least that tall.
     */
    public static JPanel createButtonsPanel(JButton okButton, JButton cancelButton, ActionListener listener) {
        JPanel buttonPanel = null;
        buttonPanel = createBoxLayoutXPanel();
        buttonPanel.add(Box.createHorizontalGlue());
        if (okButton != null) {
            buttonPanel.add(okButton);
            if (cancelButton != null)
                buttonPanel.add(Box.createRigidArea(new Dimension(10, 20)));
        }
        if (cancelButton != null) buttonPanel.add(cancelButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(5, 20)));
        // The one listener is attached to both buttons with a plain add, so it has to tell them
        // apart by event source or action command; calling this twice with the same buttons
        // registers it twice.
        if (listener != null) {
            if (okButton != null) okButton.addActionListener(listener);
            if (cancelButton != null) cancelButton.addActionListener(listener);
        }
        return buttonPanel;
    }

    // Swing ToolBox
    public static void setHtmlText(JTextPane textPane, String htmlText) {
        // Builds a fresh HTMLDocument, inserts the markup through the pane's own editor kit, then
        // swaps the document in. The pane must already use an HTMLEditorKit, for example after
        // setContentType("text/html"); otherwise the cast fails and, like any other exception
        // here, is swallowed, leaving the previous text shown.
        try {
            HTMLDocument doc = null;
            HTMLEditorKit htmlKit = null;
            doc = new HTMLDocument();
            htmlKit = (HTMLEditorKit) textPane.getEditorKit();
            // With both depths 0 and a null insertion tag, the markup is parsed into the empty
            // document starting at offset 0.
            htmlKit.insertHTML(doc, 0, htmlText, 0, 0, null);
            textPane.setDocument(doc);
            // Moving the caret to offset 0 makes a long text open scrolled to its top.
            textPane.setCaretPosition(0);
        } catch (Exception e) {
        }
    }

    /**
     * With lightweight popups off, PopupFactory may still use a medium-weight popup when the list
     * fits inside the window; the client property keyed by PopupFactory's private
     * forceHeavyWeightPopupKey asks it for a heavy-weight one. If the field cannot be found or
     * made accessible, the exception is swallowed and only setLightWeightPopupEnabled(false)
     * applies.
     */
    public static void forceHeavyWeight(JComboBox component) {
        component.setLightWeightPopupEnabled(false);
        try {
            Class clazz = null;
            Field field = null;
            clazz = Class.forName("javax.swing.PopupFactory");
            field = clazz.getDeclaredField("forceHeavyWeightPopupKey");
            if (field != null) {
                field.setAccessible(true);
                // The field is static, so get takes null instead of an instance.
                Object key = field.get(null);
                component.putClientProperty(key, Boolean.TRUE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Loads imageName as the normal icon and imageName + "_s" as the rollover icon; with the
     * defaults, "open" resolves to "/ixvevo/ui/resources/images/open.png" and "open_s.png". A
     * missing image sets that icon to null, so reusing a button clears icons left by an earlier
     * call or by its Action.
     */
    public static void setButtonIcons(AbstractButton component, String imagesHome, String imageName) {
        ImageIcon imageIcon = null;
        if ((imageIcon = getImageIcon(imagesHome, imageName)) != null) component.setIcon(imageIcon);
        else component.setIcon(null);
        if ((imageIcon = getImageIcon(imagesHome, imageName + "_s")) != null)
            component.setRolloverIcon(imageIcon);
        else component.setRolloverIcon(null);
    }

    public static void setButtonIcons(AbstractButton component, String imageName) {
        setButtonIcons(component, RESOURCES_HOME + IMAGES_HOME, imageName);
    }

    /**
     * The Action is applied first because setAction copies the Action's text, tooltip and icon
     * onto the button; the explicit settings that follow override them. A null text becomes "",
     * hiding the Action's name, and setButtonIcons replaces the Action's icon. A null toolTip or
     * action keeps the button's current value.
     */
    public static void setButton(AbstractButton component, String imagesHome, String imgName, String toolTip,
                                 String text, Font font, boolean noBorder, boolean contentAreaFilled,
                                 Action action) {
        if (action != null) component.setAction(action);
        if (text == null) component.setText("");
        else component.setText(text);
        if (toolTip != null) component.setToolTipText(toolTip);
        if (font != null) component.setFont(font);
        else if (text != null) {
            Font formerFont = UIManager.getFont("Panel.font");
            component.setFont(new Font(formerFont.getName(), formerFont.getStyle(), 12));
        }
        setButtonIcons(component, imagesHome, imgName);
        if (noBorder) component.setBorder(BorderFactory.createEmptyBorder());
        component.setContentAreaFilled(contentAreaFilled);
        // On macOS the border is not painted and a 2 pixel margin is kept; elsewhere the margin is
        // zero so icon buttons stay compact. On every platform the button is then made
        // non-focusable, so clicking it does not take keyboard focus from other components.
        if (MScanSystemTools.isMacOS()) {
            component.setBorderPainted(false);
            component.setMargin(new Insets(2, 2, 2, 2));
        } else component.setMargin(new Insets(0, 0, 0, 0));
        component.setFocusable(false);
    }

    public static void setButton(AbstractButton component, String imgName, String toolTip,
                                 String text, Font font, boolean noBorder, boolean contentAreaFilled, Action action) {
        setButton(component, RESOURCES_HOME + IMAGES_HOME, imgName, toolTip, text, font, noBorder,
                contentAreaFilled, action);
    }

    /**
     * The null Action must be cast because the two nine-argument setButton overloads differ only
     * in their last parameter type. The listener is then added without the duplicate check of
     * addActionListener, so configuring a button twice with the same listener makes it fire twice
     * per click.
     */
    public static void setButton(AbstractButton component, String imagesHome, String imgName, String actionCmd,
                                 String toolTip, String text, Font font, boolean noBorder, boolean contentAreaFilled,
                                 ActionListener actionListener) {
        setButton(component, imagesHome, imgName, toolTip, text, font, noBorder, contentAreaFilled, (Action) null);
        if (actionCmd != null) component.setActionCommand(actionCmd);
        if (actionListener != null) component.addActionListener(actionListener);
    }

    public static void setButton(AbstractButton component, String imgName, String actionCmd, String toolTip,
                                 String text, Font font, boolean noBorder, boolean contentAreaFilled,
                                 ActionListener actionListener) {
        setButton(component, RESOURCES_HOME + IMAGES_HOME, imgName, actionCmd, toolTip, text, font, noBorder,
                contentAreaFilled, actionListener);
    }

    /**
     * Creates a new JButton and configures it through the Action variant of setButton.
     */
    public static JButton createButton(String imagesHome, String imgName, String toolTip,
                                       String text, Font font, boolean noBorder, boolean contentAreaFilled,
                                       Action action) {
        JButton button = null;
        button = new JButton();
        setButton(button, imagesHome, imgName, toolTip, text, font, noBorder, contentAreaFilled, action);
        return button;
    }

    public static JButton createButton(String imgName, String toolTip, String text, Font font,
                                       boolean noBorder, boolean contentAreaFilled, Action action) {
        return createButton(RESOURCES_HOME + IMAGES_HOME, imgName, toolTip, text, font, noBorder,
                contentAreaFilled, action);
    }

    public static JButton createButton(String imagesHome, String imgName, String actionCmd, String toolTip,
                                       String text, Font font, boolean noBorder, boolean contentAreaFilled,
                                       ActionListener actionListener) {
        JButton button = null;
        button = new JButton();
        setButton(button, imagesHome, imgName, actionCmd, toolTip, text, font, noBorder, contentAreaFilled,
                actionListener);
        return button;
    }

    public static JButton createButton(String imgName, String actionCmd, String toolTip, String text, Font font,
                                       boolean noBorder, boolean contentAreaFilled, ActionListener actionListener) {
        return createButton(RESOURCES_HOME + IMAGES_HOME, imgName, actionCmd, toolTip, text, font, noBorder,
                contentAreaFilled, actionListener);
    }

    /**
     * new JButton(action) copies the Action's properties, including its name as text; a null text
     * then replaces that with "", so the button shows only its icon and tooltip. Unlike
     * createButton, this leaves the border, content area and font at their defaults and sets a
     * zero margin on every platform.
     */
    public static JButton createToolBarButton(String imagesHome, String imgName, String toolTip, String text,
                                              Action action) {
        JButton button = null;
        button = new JButton(action);
        if (text == null) button.setText("");
        else button.setText(text);
        if (toolTip != null) button.setToolTipText(toolTip);
        setButtonIcons(button, imagesHome, imgName);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setFocusable(false);
        return button;
    }

    public static JButton createToolBarButton(String imgName, String toolTip, String text, Action action) {
        return createToolBarButton(RESOURCES_HOME + IMAGES_HOME, imgName, toolTip, text, action);
    }

    /**
     * Here a null text is not applied, so the button keeps its constructor default, and the action
     * command is set even when null. With a null command, AbstractButton reports the button text
     * as the command.
     */
    public static JButton createToolBarButton(String imagesHome, String imgName, String actionCmd, String toolTip,
                                              String text, ActionListener actionListener) {
        JButton button = null;
        button = new JButton();
        button.setActionCommand(actionCmd);
        if (text != null) button.setText(text);
        if (toolTip != null) button.setToolTipText(toolTip);
        if (actionListener != null) button.addActionListener(actionListener);
        setButtonIcons(button, imagesHome, imgName);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setFocusable(false);
        return button;
    }

    public static JButton createToolBarButton(String imgName, String actionCmd, String toolTip, String text, ActionListener actionListener) {
        return createToolBarButton(RESOURCES_HOME + IMAGES_HOME, imgName, actionCmd, toolTip, text, actionListener);
    }

    // Swing PopupTools
    public static void setPopupWindowButton(MScanPopupWindowButton component, String imagesHome, String imgName,
                                            String activeImgName, String actionCmd, String toolTip, Font font,
                                            boolean noBorder, boolean contentAreaFilled) {
        // Reuses setButton for the icons and styling, then stores the normal icon it loaded as the
        // inactive icon and loads activeImgName separately as the active icon. If either image is
        // missing, that icon is not set, so any earlier one on the component stays.
        ImageIcon imgIcon = null;
        Icon icon = null;
        setButton(component, imagesHome, imgName, null, actionCmd, toolTip, font, noBorder, contentAreaFilled, null);
        if (imgName != null && (icon = component.getIcon()) != null) component.setInactiveIcon(icon);
        if (activeImgName != null && (imgIcon = getImageIcon(imagesHome, activeImgName)) != null)
            component.setActiveIcon(imgIcon);
    }

    public static void setPopupWindoButton(MScanPopupWindowButton component, String imgName, String activeImgName,
                                           String actionCmd, String toolTip, Font font, boolean noBorder,
                                           boolean contentAreaFilled) {
        setPopupWindowButton(component, RESOURCES_HOME + IMAGES_HOME, imgName, activeImgName, actionCmd, toolTip, font,
                noBorder, contentAreaFilled);
    }

    /**
     * Creates the button around contentComponent and its parent window. When the content is an
     * MScanPanel, the panel listener is registered on the content, not on the button; for any
     * other content type the listener is ignored.
     */
    public static MScanPopupWindowButton createPopupWindowButton(Window parentWindow, JComponent contentComponent,
                                                                 String imagesHome, String imgName, String activeImgName,
                                                                 String actionCmd, String toolTip, Font font, boolean noBorder,
                                                                 boolean contentAreaFilled, MScanPanelListener mscPanelListener) {
        MScanPopupWindowButton button = null;

        button = new MScanPopupWindowButton(parentWindow, contentComponent);
        setPopupWindowButton(button, imagesHome, imgName, activeImgName, actionCmd, toolTip, font, noBorder,
                contentAreaFilled);
        if (mscPanelListener != null && contentComponent instanceof MScanPanel) {
            ((MScanPanel) contentComponent).addPanelListener(mscPanelListener);
        }
        return button;
    }

    public static MScanPopupWindowButton createPopupWindowButton(Window parentWindow, JComponent contentComponent,
                                                                 String imgName, String activeImgName, String actionCmd,
                                                                 String toolTip, Font font, boolean noBorder, boolean contentAreaFilled,
                                                                 MScanPanelListener mscPanelListener) {
        return createPopupWindowButton(parentWindow, contentComponent, RESOURCES_HOME + IMAGES_HOME, imgName,
                activeImgName, actionCmd, toolTip, font, noBorder, contentAreaFilled, mscPanelListener);
    }

    /**
     * Items are added only when comboItems is non-null, with actionListener handed to the same add
     * call; a null array gives a button with no items and leaves the listener unused.
     */
    public static MScanPopupMenuButton createPopupMenuButton(String actionCmd, String imagesHome,
                                                             String toolTip, Font font, boolean noBorder, boolean contentAreaFilled,
                                                             String[] comboItems, ActionListener actionListener) {
        MScanPopupMenuButton popupButton = null;

        popupButton = new MScanPopupMenuButton(actionCmd, null, imagesHome, toolTip, font, noBorder, contentAreaFilled);
        if (comboItems != null) popupButton.add(comboItems, actionListener);
        return popupButton;
    }

    // Swing Toggle Buttons
    public static void setToggleButton(JToggleButton component, String imagesHome, String imgName,
                                       String selectedImgName, String toolTip, String text, Font font,
                                       boolean noBorder, boolean contentAreaFilled, Action action) {
        // Builds on setButton, then adds the selected icon from selectedImgName and the
        // rollover-selected icon from selectedImgName + "_s". Unlike the normal and rollover
        // icons, these two are set only when found and never cleared, so a toggle reconfigured
        // without selectedImgName keeps its earlier selected images.
        ImageIcon imgIcon = null;
        setButton(component, imagesHome, imgName, toolTip, text, font, noBorder, contentAreaFilled, action);
        if (selectedImgName != null && (imgIcon = getImageIcon(imagesHome, selectedImgName)) != null)
            component.setSelectedIcon(imgIcon);
        if (selectedImgName != null && (imgIcon = getImageIcon(imagesHome, selectedImgName + "_s")) != null)
            component.setRolloverSelectedIcon(imgIcon);
    }

    public static void setToggleButton(JToggleButton component, String imgName, String selectedImgName, String toolTip,
                                       String text, Font font, boolean noBorder, boolean contentAreaFilled,
                                       Action action) {
        setToggleButton(component, RESOURCES_HOME + IMAGES_HOME, imgName, selectedImgName, toolTip, text, font,
                noBorder, contentAreaFilled, action);
    }

    /**
     * As with setButton, the null Action cast picks the right overload, and the listener is added
     * without a duplicate check.
     */
    public static void setToggleButton(JToggleButton component, String imagesHome, String imgName,
                                       String selectedImgName, String actionCmd, String toolTip, String text, Font font,
                                       boolean noBorder, boolean contentAreaFilled, ActionListener actionListener) {
        setToggleButton(component, imagesHome, imgName, selectedImgName, toolTip, text, font, noBorder, contentAreaFilled,
                (Action) null);
        if (actionCmd != null) component.setActionCommand(actionCmd);
        if (actionListener != null) component.addActionListener(actionListener);
    }

    public static void setToggleButton(JToggleButton component, String imgName, String selectedImgName, String actionCmd,
                                       String toolTip, String text, Font font, boolean noBorder,
                                       boolean contentAreaFilled, ActionListener actionListener) {
        setToggleButton(component, RESOURCES_HOME + IMAGES_HOME, imgName, selectedImgName, actionCmd, toolTip, text,
                font, noBorder, contentAreaFilled, actionListener);
    }

    /**
     * The title parameter becomes the button text.
     */
    public static JToggleButton createToggleButton(String imagesHome, String imgName, String selectedImgName,
                                                   String toolTip, String title, Font font, boolean noBorder, boolean contentAreaFilled,
                                                   Action action) {
        JToggleButton button = null;
        button = new JToggleButton();
        setToggleButton(button, imagesHome, imgName, selectedImgName, toolTip, title, font, noBorder, contentAreaFilled,
                action);
        return button;
    }

    public static JToggleButton createToggleButton(String imgName, String selectedImgName, String toolTip, String title,
                                                   Font font, boolean noBorder, boolean contentAreaFilled, Action action) {
        return createToggleButton(RESOURCES_HOME + IMAGES_HOME, imgName, selectedImgName, toolTip, title, font, noBorder,
                contentAreaFilled, action);
    }

    public static JToggleButton createToggleButton(String imagesHome, String imgName, String selectedImgName,
                                                   String actionCmd, String toolTip, String text, Font font, boolean noBorder,
                                                   boolean contentAreaFilled, ActionListener actionListener) {
        JToggleButton button = null;
        button = new JToggleButton();
        setToggleButton(button, imagesHome, imgName, selectedImgName, actionCmd, toolTip, text, font, noBorder,
                contentAreaFilled, actionListener);
        return button;
    }

    public static JToggleButton createToggleButton(String imgName, String selectedImgName, String actionCmd, String toolTip,
                                                   String text, Font font, boolean noBorder, boolean contentAreaFilled,
                                                   ActionListener actionListener) {
        return createToggleButton(RESOURCES_HOME + IMAGES_HOME, imgName, selectedImgName, actionCmd, toolTip, text, font,
                noBorder, contentAreaFilled, actionListener);
    }

    // Swing Menu Tools

    public static int getMenuShortcutKeyMask() {
        // This is the platform's menu modifier, Ctrl on Windows and Linux and Command on macOS;
        // createMenuItem uses it when no accelerator modifiers are given.
        return Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
    }

    /**
     * -1 means no mnemonic; any other value, normally a KeyEvent.VK_ constant, is passed to
     * setMnemonic.
     */
    public static JMenu createMenu(String label, int mnemo) {
        JMenu newMenu = null;

        newMenu = new JMenu(label);
        if (mnemo != -1) newMenu.setMnemonic(mnemo);
        return newMenu;
    }

    public static JMenu createMenu(String label) {
        return createMenu(label, -1);
    }

    /**
     * Every int parameter uses -1 for "not set". The icon is looked up only when both imagesHome
     * and imgName are non-null, and a missing image leaves the item without one. With accel
     * KeyEvent.VK_S and accelModifiers -1, the stroke becomes the platform shortcut mask plus S,
     * which is Ctrl+S on Windows and Command+S on macOS.
     */
    public static JMenuItem createMenuItem(String label, int mnemo, int accel, int accelModifiers, ActionListener listener,
                                           String imagesHome, String imgName) {
        ImageIcon icon = null;
        KeyStroke accStroke = null;
        JMenuItem menuItem = null;

        menuItem = new JMenuItem(label);
        if (imagesHome != null && imgName != null && (icon = getImageIcon(imagesHome, imgName)) != null)
            menuItem.setIcon(icon);
        if (mnemo != -1) menuItem.setMnemonic(mnemo);
        if (accel != -1) {
            accStroke = KeyStroke.getKeyStroke(accel, accelModifiers == -1 ? getMenuShortcutKeyMask() : accelModifiers);
            menuItem.setAccelerator(accStroke);
        }
        if (listener != null) menuItem.addActionListener(listener);
        return menuItem;
    }

    public static JMenuItem createMenuItem(String label, int mnemo, int accel, int accelModifiers, ActionListener listener,
                                           String imgName) {
        return createMenuItem(label, mnemo, accel, accelModifiers, listener, RESOURCES_HOME + IMAGES_HOME, imgName);
    }

    public static JMenuItem createMenuItem(String label, int mnemo, int accel, ActionListener listener, String imgName) {
        return createMenuItem(label, mnemo, accel, -1, listener, RESOURCES_HOME + IMAGES_HOME, imgName);
    }

    /**
     * Both image arguments are null, so no icon lookup happens, and the -1 values set no mnemonic
     * or accelerator.
     */
    public static JMenuItem createMenuItem(String label, ActionListener listener) {
        return createMenuItem(label, -1, -1, -1, listener, null, null);
    }

    /**
     * -1 skips the mnemonic; selected sets the initial check mark before any listener is attached.
     */
    public static JCheckBoxMenuItem createCheckBoxMenuItem(String label, int mnemo, ActionListener listener, boolean selected) {
        JCheckBoxMenuItem checkMenuItem = null;

        checkMenuItem = new JCheckBoxMenuItem(label);
        checkMenuItem.setSelected(selected);
        if (mnemo != -1) checkMenuItem.setMnemonic(mnemo);
        if (listener != null) checkMenuItem.addActionListener(listener);
        return checkMenuItem;
    }

    public static JCheckBoxMenuItem createCheckBoxMenuItem(String label, ActionListener listener, boolean selected) {
        return createCheckBoxMenuItem(label, -1, listener, selected);
    }

    /**
     * The selected state is applied before the item joins the group. ButtonGroup.add keeps a
     * selected item selected only when the group has no selection yet, so if two items are created
     * with selected true, the first one added stays selected and the later one is deselected.
     */
    public static JRadioButtonMenuItem createRadioButtonMenuItem(String label, ButtonGroup group, int mnemo,
                                                                 ActionListener listener, boolean selected) {
        JRadioButtonMenuItem radioMenuItem = null;

        radioMenuItem = new JRadioButtonMenuItem(label);
        radioMenuItem.setSelected(selected);
        if (mnemo != -1) radioMenuItem.setMnemonic(mnemo);
        if (group != null) group.add(radioMenuItem);
        if (listener != null) radioMenuItem.addActionListener(listener);
        return radioMenuItem;
    }

    public static JRadioButtonMenuItem createRadioButtonMenuItem(String title, ButtonGroup group,
                                                                 ActionListener listener, boolean selected) {
        return createRadioButtonMenuItem(title, group, -1, listener, selected);
    }

    // Swing Dialog Tools
    public static void showInternalMessageDialog(MScanFrame parentMFrame, Object message, String title, int messageType) {
        // Delegates to showInternalOptionDialog with DEFAULT_OPTION and no custom options,
        // discarding the returned choice.
        showInternalMessageDialog(parentMFrame, message, title, messageType, null);
    }

    public static void showInternalMessageDialog(MScanFrame parentMFrame, Object message, String title, int messageType,
                                                 Icon icon) {
        showInternalOptionDialog(parentMFrame, message, title, JOptionPane.DEFAULT_OPTION, messageType, icon, null, null);
    }

    public static int showInternalConfirmDialog(MScanFrame parentMFrame, Object message, String title, int optionType, int messageType) {
        return showInternalConfirmDialog(parentMFrame, message, title, optionType, messageType, null);
    }

    public static int showInternalConfirmDialog(MScanFrame parentMFrame, Object message, String title,
                                                int optionType, int messageType, Icon icon) {
        return showInternalOptionDialog(parentMFrame, message, title, optionType, messageType, icon, null, null);
    }

    public static Object showInternalInputDialog(MScanFrame parentMFrame, Object message, String title, int messageType,
                                                 Icon icon, Object[] possibleSelectionValues, Object initialSelectionValue) {
        ImageIcon iIcon = null;
        Object inputValue = null;

        // The internal dialog is used only when a parent is given and its frame reports a desktop.
        // A null parent or a frame without one falls back to showInputDialog, a standalone dialog,
        // which also receives the frame's icon when a parent exists.
        if (parentMFrame != null && parentMFrame.getParentFrame().hasDesktop()) {
            if (parentMFrame != null) iIcon = parentMFrame.getParentFrame().getIcon();
            inputValue = MScanOptionPane.showInternalInputDialog(
                    parentMFrame.getParentFrame().getDesktop(),
                    message,
                    title,
                    messageType,
                    icon,
                    possibleSelectionValues,
                    initialSelectionValue,
                    iIcon);
        } else {
            inputValue = showInputDialog(parentMFrame, message, title, messageType, icon, possibleSelectionValues,
                    initialSelectionValue);
        }
        return inputValue;
    }

    public static int showInternalOptionDialog(MScanFrame parentMFrame, Object message, String title, int optionType,
                                               int messageType, Icon icon, Object[] options, Object initialValue) {
        ImageIcon iIcon = null;
        int selectedOpt = -1;
        // Same choice as the input dialog: internal on the frame's desktop, standalone otherwise.
        // selectedOpt starts at -1, but both branches overwrite it with MScanOptionPane's result.
        if (parentMFrame != null && parentMFrame.getParentFrame().hasDesktop()) {
            if (parentMFrame != null) iIcon = parentMFrame.getParentFrame().getIcon();
            selectedOpt = MScanOptionPane.showInternalOptionDialog(
                    parentMFrame.getParentFrame().getDesktop(),
                    message,
                    title,
                    optionType,
                    messageType,
                    icon,
                    options,
                    initialValue, iIcon);
        } else {
            selectedOpt = showOptionDialog(parentMFrame, message, title, optionType, messageType, icon, options, initialValue);
        }
        return selectedOpt;
    }

    public static void showMessageDialog(MScanFrame parentMFrame, Object message, String title, int messageType) {
        showMessageDialog(parentMFrame, message, title, messageType, null);
    }

    public static void showMessageDialog(MScanFrame parentMFrame, Object message, String title, int messageType,
                                         Icon icon) {
        showOptionDialog(parentMFrame, message, title, JOptionPane.DEFAULT_OPTION, messageType, icon, null, null);
    }

    public static int showConfirmDialog(MScanFrame parentMFrame, Object message, String title, int optionType, int messageType) {
        return showConfirmDialog(parentMFrame, message, title, optionType, messageType, null);
    }

    public static int showConfirmDialog(MScanFrame parentMFrame, Object message, String title,
                                        int optionType, int messageType, Icon icon) {
        return showOptionDialog(parentMFrame, message, title, optionType, messageType, icon, null, null);
    }

    /**
     * The MScanFrame is cast to Component to act as the dialog's parent, so a non-null frame
     * object must also be a Component or the cast throws ClassCastException; a null parent passes
     * through as null. The parent frame's icon is passed as the last argument.
     */
    public static int showOptionDialog(MScanFrame parentMFrame, Object message, String title, int optionType,
                                       int messageType, Icon icon, Object[] options, Object initialValue) {
        ImageIcon iIcon = null;
        if (parentMFrame != null) iIcon = parentMFrame.getParentFrame().getIcon();
        return MScanOptionPane.showOptionDialog(
                (Component) parentMFrame,
                message,
                title,
                optionType,
                messageType,
                icon,
                options,
                initialValue, iIcon);
    }

    /**
     * Same parent handling as showOptionDialog, but returns the entered or selected value instead
     * of an option index.
     */
    public static Object showInputDialog(MScanFrame parentMFrame, Object message, String title, int messageType, Icon icon,
                                         Object[] possibleSelectionValues, Object initialSelectionValue) {
        ImageIcon iIcon = null;
        if (parentMFrame != null) iIcon = parentMFrame.getParentFrame().getIcon();
        return MScanOptionPane.showInputDialog(
                (Component) parentMFrame,
                message,
                title,
                messageType,
                icon,
                possibleSelectionValues,
                initialSelectionValue, iIcon);
    }

    // Misc Tools
    public static ImageIcon getImageIcon(String imagesHome, String path) {
        // Returns null rather than throwing when either argument is null or the resource does not
        // exist. When MScanSystemTools.getExtension reports png, gif, jpg or jpeg in any case, the
        // name is used as given; for any other extension, or none, ".png" is appended.
        // Class.getResource treats a leading slash as the classpath root, so the default
        // "/ixvevo/..." home is absolute, while a home without the slash resolves relative to this
        // class's package.
        URL url = null;
        ImageIcon icon = null;
        String extension = null;

        if (path != null && imagesHome != null) {
            extension = MScanSystemTools.getExtension(path);
            // names without a known image extension get ".png" appended
            if (extension != null && (extension.toLowerCase().equals("png") ||
                    extension.toLowerCase().equals("gif") ||
                    extension.toLowerCase().equals("jpg") ||
                    extension.toLowerCase().equals("jpeg"))) {
                if ((url = MScanGuiTools.class.getResource(imagesHome + path)) != null) icon = new ImageIcon(url);
            } else {
                if ((url = MScanGuiTools.class.getResource(imagesHome + path + ".png")) != null) icon = new ImageIcon(url);
            }
        }
        return icon;
    }

    public static ImageIcon getImageIcon(String path) {
        return getImageIcon(RESOURCES_HOME + IMAGES_HOME, path);
    }

    /**
     * Reads fontHome + fontName + ".ttf" from the classpath as a TrueType font. Font.createFont
     * returns a font of size 1, so deriveFont is needed for a usable size. Any failure, including
     * a missing resource that yields a null stream, is caught and null is returned.
     */
    public static Font getFont(String fontHome, String fontName) {
        Font font = null;
        try {
            InputStream fontInputStream = MScanGuiTools.class.getResourceAsStream(fontHome + fontName + ".ttf");
            font = Font.createFont(Font.TRUETYPE_FONT, fontInputStream);
            fontInputStream.close();
        } catch (Exception e) {
        }
        return font;
    }

    public static Font getFont(String fontName) {
        return getFont(RESOURCES_HOME + FONTS_HOME, fontName);
    }

    public static boolean isWindowsLookAndFeel() {
        // LookAndFeel.toString includes the description and class name, so this matches any look
        // and feel whose description or class name contains "windows" in any case, including the
        // Windows Classic variant.
        return UIManager.getLookAndFeel().toString().toLowerCase().indexOf("windows") != -1;
    }

    public static boolean isPgsLookAndFeel() {
        return UIManager.getLookAndFeel().toString().toLowerCase().indexOf("com.pagosoft.plaf.pgslookandfeel") != -1;
    }

    /**
     * Compares exact class names, so a subclass of the system look and feel does not count. On a
     * platform whose system class is the cross-platform one, this check and isJavaLookAndFeel both
     * return true.
     */
    public static boolean isNativeLookAndFeel() {
        return UIManager.getLookAndFeel().getClass().getName().equals(UIManager.getSystemLookAndFeelClassName());
    }

    public static boolean isJavaLookAndFeel() {
        return UIManager.getLookAndFeel().getClass().getName().equals(UIManager.getCrossPlatformLookAndFeelClassName());
    }

    /**
     * On failure the message goes to standard output, the stack trace goes to standard error, and
     * the previous look and feel stays. The monospaced 12 point TextArea.font is stored with
     * UIManager.put, which overrides every look and feel's own default, so it stays after a later
     * switch away from Windows. Components already shown keep their old UI until
     * SwingUtilities.updateComponentTreeUI is called on them.
     */
    public static void setLookAndFeel(String lookandfeel) {
        try {
            UIManager.setLookAndFeel(lookandfeel);
            if (lookandfeel.toLowerCase().indexOf("windows") != -1)
                UIManager.put("TextArea.font", new FontUIResource("monospaced", Font.PLAIN, 12));
        } catch (Exception e) {
            System.out.println("Error while setting Look&Feel");
            e.printStackTrace();
        }
    }

    /**
     * Unlike setLookAndFeel, the TextArea.font override here depends on the operating system
     * rather than on a class name.
     */
    public static void setNativeLookAndFeel() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            if (MScanSystemTools.isWindows())
                UIManager.put("TextArea.font", new FontUIResource("monospaced", Font.PLAIN, 12));
        } catch (Exception e) {
            System.out.println("Error while setting Look&Feel");
            e.printStackTrace();
        }
    }

    public static void setJavaLookAndFeel() {
        try {
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        } catch (Exception e) {
            System.out.println("Error while setting Look&Feel");
            e.printStackTrace();
        }
    }

    /**
     * If the Motif classes are not in the running JDK, the ClassNotFoundException is reported like
     * any other failure and the current look and feel is kept.
     */
    public static void setMotifLookAndFeel() {
        try {
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
        } catch (Exception e) {
            System.out.println("Error while setting Look&Feel");
            e.printStackTrace();
        }
    }

    /**
     * Replaces the frame's content pane with container and shows the frame at once; JFrame's
     * default close operation hides the frame without exiting. The size covers the whole frame,
     * decorations included, so the content area is smaller than width by height.
     */
    public static JFrame openInJFrame(Container container, int width, int height, String title, Color background) {
        JFrame frame = null;

        frame = new JFrame(title);
        frame.setBackground(background);
        container.setBackground(background);
        frame.setSize(width, height);
        frame.setContentPane(container);
        frame.setVisible(true);
        return frame;
    }

    public static JFrame openInJFrame(Container container, int width, int height, String title) {
        return openInJFrame(container,
                width,
                height,
                title,
                Color.white);
    }

    /**
     * The fully qualified class name of the container serves as the title, over a white
     * background.
     */
    public static JFrame openInJFrame(Container container, int width, int height) {
        return openInJFrame(container,
                width,
                height,
                container.getClass().getName(),
                Color.white);
    }

    /**
     * Returns font family names, not individual face names, as currently installed in the local
     * graphics environment.
     */
    public static String[] getFontNames() {
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
    }

    /**
     * Each call builds a new combo box from a fresh font family query.
     */
    public static JComboBox getFontCombo() {
        return new JComboBox(getFontNames());
    }

    /**
     * Builds an HTML-style "#RRGGBB" string and ignores alpha; Color(255, 8, 0) gives "#FF0800".
     */
    public static String colorToHex(Color c) {
        StringBuffer hexValue = null;

        hexValue = new StringBuffer("#");
        hexValue.append(toHtmlHexValue(c.getRed()));
        hexValue.append(toHtmlHexValue(c.getGreen()));
        hexValue.append(toHtmlHexValue(c.getBlue()));
        return hexValue.toString();
    }

    /**
     * Color.decode accepts "#RRGGBB" as well as "0x", decimal and octal forms, always returns an
     * opaque color, and throws NumberFormatException on unparseable text; colorToHex output
     * round-trips except for alpha.
     */
    public static Color hexToColor(String hex) {
        return Color.decode(hex);
    }

    /**
     * Masks the value to its low 8 bits, pads to two digits and uppercases: 8 gives "8", then
     * "08"; 171 gives "ab", then "AB".
     */
    private static String toHtmlHexValue(int intColor) {
        StringBuilder hexaColor = null;
        hexaColor = new StringBuilder(Integer.toHexString(0xff & intColor));

        while (hexaColor.length() < 2) hexaColor.insert(0, "0");
        return hexaColor.toString().toUpperCase();
    }

    /**
     * Maps each Action's NAME value to the Action, so the editor kit's built-in actions can be
     * found by name, for example DefaultEditorKit.copyAction. If two actions share a name, the
     * later one in getActions order replaces the earlier.
     */
    public static HashMap<Object, Action> createActionTable(JTextComponent textComp) {
        HashMap<Object, Action> actions = new HashMap<Object, Action>();
        Action[] actionsArray = textComp.getActions();
        for (int i = 0; i < actionsArray.length; i++) {
            Action a = actionsArray[i];
            actions.put(a.getValue(Action.NAME), a);
        }
        return actions;
    }

    /**
     * Keys come from a hashtable enumeration, so their order is unspecified. Each line ends with a
     * bare "\n" rather than the platform separator, and null values print as "(null)".
     */
    public static void printUiDefaults() {
        // Print every key of the current UI defaults with its value
        UIDefaults defaults = UIManager.getDefaults();
        Enumeration e = defaults.keys();

        while (e.hasMoreElements()) {
            Object key = e.nextElement();
            Object value = defaults.get(key);
            System.out.format("KEY[%s] VALUE[%s]\n", key.toString(), null != value ? value.toString() : "(null)");
        }
    }
}
