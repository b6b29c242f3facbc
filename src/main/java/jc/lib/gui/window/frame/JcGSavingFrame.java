package jc.lib.gui.window.frame;

import java.awt.Rectangle;

import javax.swing.JFrame;

import jc.lib.lang.app.JcAppInfo;
import jc.lib.lang.app.JcUApp;

/**
 * Titled from its class's {@link JcAppInfo}. Stores its bounds and settings when disposed and
 * restores the bounds when shown; packed when none are stored.
 */
public class JcGSavingFrame extends JFrame
{
	private static final long serialVersionUID = -2335125800916379512L;

	private final JcFrameSettings mSettings = new JcFrameSettings(this);

	public JcGSavingFrame()
	{
		final JcAppInfo info = getClass().getAnnotation(JcAppInfo.class);
		if (info != null) setTitle(info.aTitle() + " " + JcUApp.getVersion(info));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	public JcFrameSettings getSettings()
	{
		return this.mSettings;
	}

	@Override
	public void setVisible(final boolean pVisible)
	{
		if (pVisible && !isVisible())
		{
			final Rectangle bounds = this.mSettings.loadBounds();
			if (bounds == null)
				pack();
			else
				setBounds(bounds);
		}
		super.setVisible(pVisible);
	}

	@Override
	public void dispose()
	{
		if (isVisible()) this.mSettings.saveBounds(getBounds());
		this.mSettings.write();
		super.dispose();
	}
}
