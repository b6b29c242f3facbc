package jc.lib.sound.infosounds;

import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

/**
 * Lets a caller wait until its line has stopped or closed.
 */
public class JcLineListener implements LineListener
{
	private boolean mDone = false;

	@Override
	public synchronized void update(final LineEvent pEvent)
	{
		if (pEvent.getType() == LineEvent.Type.STOP || pEvent.getType() == LineEvent.Type.CLOSE)
		{
			this.mDone = true;
			notifyAll();
		}
	}

	public synchronized void waitUntilDone() throws InterruptedException
	{
		while (!this.mDone)
			wait();
	}
}
