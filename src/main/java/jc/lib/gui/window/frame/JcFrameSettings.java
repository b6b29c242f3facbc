/*
 * Holds a frame's settings as Properties loaded once by the constructor and kept in memory. load
 * and save move text-field values between fields and that map, and the bounds methods do the same
 * for the window rectangle. Only write puts the whole map on disk. A control is found through the
 * frame's own fields by reflection.
 */
package jc.lib.gui.window.frame;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Properties;

import javax.swing.JTextField;

/**
 * The settings of one frame class, in ~/.jc/settings/&lt;frame class&gt;.properties. A control is
 * keyed by the name of the frame's field that holds it.
 */
public class JcFrameSettings
{
	private static final String KEY_BOUNDS = "window.bounds";

	private final JcGSavingFrame	mFrame;
	private final File				mFile;
	private final Properties		mProperties	= new Properties();

	public JcFrameSettings(final JcGSavingFrame pFrame)
	{
		this.mFrame = pFrame;
		// A frame class a.B stores to <home>/.jc/settings/a.B.properties; user.home is read when
		// the frame is built.
		this.mFile = new File(System.getProperty("user.home"), ".jc/settings/" + pFrame.getClass().getName() + ".properties");
		try (InputStream in = new FileInputStream(this.mFile))
		{
			this.mProperties.load(in);
		}
		catch (final FileNotFoundException e)
		{
			// nothing stored yet
		}
		catch (final IOException e)
		{
			e.printStackTrace();
		}
	}

	public void load(final JTextField pField, final String pDefault)
	{
		// A key with no stored value gives pDefault.
		pField.setText(this.mProperties.getProperty(getKey(pField), pDefault));
	}

	public void save(final JTextField pField)
	{
		// Changes memory only; nothing reaches the file until write.
		this.mProperties.setProperty(getKey(pField), pField.getText());
	}

	public Rectangle loadBounds()
	{
		final String value = this.mProperties.getProperty(KEY_BOUNDS);
		if (value == null) return null;
		final String[] v = value.split(",");
		// Stored as "40,50,400,220" for x 40, y 50, width 400, height 220; a value without four
		// integer parts throws.
		return new Rectangle(Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]), Integer.parseInt(v[3]));
	}

	public void saveBounds(final Rectangle pBounds)
	{
		this.mProperties.setProperty(KEY_BOUNDS, pBounds.x + "," + pBounds.y + "," + pBounds.width + "," + pBounds.height);
	}

	public void write()
	{
		// Creates the settings folder on first write, so store has a place to open the file.
		this.mFile.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(this.mFile))
		{
			this.mProperties.store(out, this.mFrame.getClass().getName());
		}
		catch (final IOException e)
		{
			e.printStackTrace();
		}
	}

	private String getKey(final Object pControl)
	{
		// Searches from the most derived class up to, but not including, JcGSavingFrame, and
		// compares by identity; a bare JcGSavingFrame has no fields to search and always throws.
		for (Class<?> c = this.mFrame.getClass(); c != JcGSavingFrame.class; c = c.getSuperclass())
			for (final Field f : c.getDeclaredFields())
				try
				{
					if (f.trySetAccessible() && f.get(this.mFrame) == pControl) return f.getName();
				}
				catch (final IllegalAccessException e)
				{
					// not readable, so not the field
				}
		throw new IllegalArgumentException(pControl + " is not held by a field of " + this.mFrame.getClass().getName());
	}
}
