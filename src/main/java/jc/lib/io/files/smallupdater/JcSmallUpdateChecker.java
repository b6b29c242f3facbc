package jc.lib.io.files.smallupdater;

import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import javax.swing.JOptionPane;

import jc.lib.lang.app.JcAppInfo;
import jc.lib.lang.app.JcUApp;

/**
 * Reads the newest published version of the program recorded by {@link JcUApp#init()} from
 * &lt;update source&gt;/&lt;program class&gt;.properties (key "version") and tells the user when it is newer.
 */
public class JcSmallUpdateChecker
{
	/** system property holding the update source's base address; unset, nothing is checked */
	public static final String PROPERTY_UPDATE_URL = "jc.update.url";

	public static void checkForUpdate()
	{
		final String base = System.getProperty(PROPERTY_UPDATE_URL);
		final JcAppInfo info = JcUApp.getAppInfo();
		if (base == null || info == null) return;

		final String running = JcUApp.getVersion(info);
		try
		{
			final URL url = new URL(new URL(base.endsWith("/") ? base : base + "/"), JcUApp.getAppClass().getSimpleName() + ".properties");
			final Properties published = new Properties();
			try (InputStream in = url.openStream())
			{
				published.load(in);
			}
			final String version = published.getProperty("version");
			if (compareVersions(version, running) > 0)
				JOptionPane.showMessageDialog(null, info.aTitle() + " " + version + " is available at\n" + base + "\n(running: " + running + ")", "Update available", JOptionPane.INFORMATION_MESSAGE);
		}
		catch (final Exception e)
		{
			System.out.println("Update check failed: " + e);
		}
	}

	/**
	 * Compares part by part as numbers, so 0.0.10 is newer than 0.0.9; a missing part counts as 0.
	 */
	private static int compareVersions(final String pA, final String pB)
	{
		final String[] a = pA.trim().split("\\.");
		final String[] b = pB.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++)
		{
			final int diff = (i < a.length ? Integer.parseInt(a[i]) : 0) - (i < b.length ? Integer.parseInt(b[i]) : 0);
			if (diff != 0) return diff;
		}
		return 0;
	}
}
