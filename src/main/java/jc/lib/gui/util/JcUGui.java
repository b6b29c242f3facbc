/*
 * Switches Swing to the platform look and feel, printing any failure and keeping the current one.
 */
package jc.lib.gui.util;

import javax.swing.UIManager;

public class JcUGui
{
	public static void setSystemLookAndFeel()
	{
		try
		{
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
	}
}
