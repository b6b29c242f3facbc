/*
 * Static helpers for starting daemon threads and sleeping.
 */
package jc.lib.lang.thread;

public class JcUThread
{
	public static Thread startDaemonThread(final Class<?> pClass, final Runnable pRunnable)
	{
		// Named "<simple class name> daemon thread"; as a daemon it does not keep the JVM running.
		final Thread thread = new Thread(pRunnable, pClass.getSimpleName() + " daemon thread");
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	public static void sleep(final long pMillis)
	{
		try
		{
			Thread.sleep(pMillis);
		}
		catch (final InterruptedException e)
		{
			// Returns early but sets the interrupt flag again for the caller.
			Thread.currentThread().interrupt();
		}
	}
}
