package jc.lib.lang.thread.event;

import java.util.concurrent.CopyOnWriteArrayList;

import jc.lib.lang.lambdas.JcULambda;

/**
 * Listeners may be added or removed while a trigger runs; a trigger sees the listeners of its start.
 */
public class JcEvent<T>
{
	private final CopyOnWriteArrayList<JcULambda.JcLambda_T<T>> mListeners = new CopyOnWriteArrayList<>();

	public void addListener(final JcULambda.JcLambda_T<T> pListener)
	{
		this.mListeners.add(pListener);
	}

	public void removeListener(final JcULambda.JcLambda_T<T> pListener)
	{
		this.mListeners.remove(pListener);
	}

	public boolean hasListeners()
	{
		return !this.mListeners.isEmpty();
	}

	/**
	 * Hands pValue to every listener on a new thread, so the caller never waits on a listener.
	 */
	public void triggerInOwnThread(final T pValue)
	{
		new Thread(() -> {
			for (final JcULambda.JcLambda_T<T> l : this.mListeners)
				l.run(pValue);
		}, getClass().getSimpleName() + " trigger").start();
	}
}
