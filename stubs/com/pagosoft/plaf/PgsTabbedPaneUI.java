/*
 * Stand-in for the PgsLookAndFeel library's tabbed pane UI (com.pagosoft.plaf), which
 * Maven Central does not serve: it hands on to Swing's own basic tabbed pane UI.
 */
package com.pagosoft.plaf;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

public class PgsTabbedPaneUI extends BasicTabbedPaneUI
{
}
