package jc.lib.io.hardware.periphery.keymousehooks;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import jc.lib.container.collection.list.array.JcArrayList;
import jc.lib.io.hardware.periphery.keymousehooks.events.JcEEventConsumeBehavior;
import jc.lib.io.hardware.periphery.keymousehooks.events.JcEInputEventType;
import jc.lib.io.hardware.periphery.keymousehooks.events.JcKeyMapEvent;
import jc.lib.io.hardware.periphery.keymousehooks.exceptions.JcXKeyMouseHookException;
import jc.lib.io.hardware.periphery.keymousehooks.keys.JcEKey;
import jc.lib.io.hardware.periphery.keymousehooks.keys.JcKeyCombination;
import jc.lib.io.hardware.periphery.keymousehooks.keys.JcKeyDefinition;
import jc.lib.lang.lambdas.JcULambda;
import jc.lib.lang.thread.event.JcEvent;
import jc.lib.lang.variable.JcUArray;

import org.jnativehook.GlobalScreen;
import org.jnativehook.NativeHookException;
import org.jnativehook.NativeInputEvent;
import org.jnativehook.keyboard.NativeKeyEvent;
import org.jnativehook.keyboard.NativeKeyListener;
import org.jnativehook.mouse.NativeMouseEvent;
import org.jnativehook.mouse.NativeMouseListener;
import org.jnativehook.mouse.NativeMouseMotionListener;
import org.jnativehook.mouse.NativeMouseWheelEvent;
import org.jnativehook.mouse.NativeMouseWheelListener;

/**
 * <h1>JC Keyboard/Mouse Event Map works as Listener and keeps the pressed state of each key in a hash map</h1>
 * <p>
 *     Uses the JNativeHook library for global keyboard and mouse hooks.
 * </p>
 */
public class JcKeyMouseHooksMap
{
	public static final int MOUSE_BASE			= 60_000;
	public static final int MOUSE_WHEEL_BASE	= 60_100;
	public static final int MOUSE_LOCATION		= 5;

	public static boolean DEBUG = false;

	// SINGLETON
	@SuppressWarnings("javadoc")
	private static JcKeyMouseHooksMap sInstance = null;

	@SuppressWarnings("javadoc")
	public static synchronized JcKeyMouseHooksMap getInstance() throws JcXKeyMouseHookException
	{
		// The first call registers the global native hook through the constructor. Later calls
		// return that same instance.
		if (sInstance == null)
			sInstance = new JcKeyMouseHooksMap();

		return sInstance;
	}

	public static synchronized void dispose()
	{
		try
		{
			disposeEx();
		}
		catch (final JcXKeyMouseHookException e)
		{
			e.printStackTrace();
		}
		// The instance and its native listeners are cleared even when unregistering failed, so the
		// next getInstance builds a new one and registers the hook and its listeners again.
		final JcKeyMouseHooksMap inst = sInstance;
		if (inst != null)
		{
			GlobalScreen.removeNativeKeyListener(inst.mNativeKeyListener);
			GlobalScreen.removeNativeMouseListener(inst.mNativeMouseListener);
			GlobalScreen.removeNativeMouseWheelListener(inst.mNativeMouseWheelListener);
			for (final NativeMouseMotionListener l : inst.mNativeMouseMotionListeners)
				GlobalScreen.removeNativeMouseMotionListener(l);
		}
		sInstance = null;
	}

	public static void disposeEx() throws JcXKeyMouseHookException
	{
		// Clean up the native hook.
		try
		{
			GlobalScreen.unregisterNativeHook();
		}
		catch (final NativeHookException e)
		{
			throw new JcXKeyMouseHookException(e);
		}
	}

	public static void checkDispose()
	{
		try
		{
			// This never yields null. If no instance existed, one is created here, and with no
			// listeners it is disposed at once.
			final JcKeyMouseHooksMap inst = getInstance();
			if (inst == null)
				return;
			if (DEBUG) System.out.println("has listeners before:\t" + inst.hasListeners());
			if (!inst.hasListeners())
				dispose();
			if (DEBUG) System.out.println("has listeners after:\t" + inst.hasListeners());
		}
		catch (final JcXKeyMouseHookException e)
		{
		}

	}

	@SafeVarargs
	public static void unregisterCheckDispose(final JcULambda.JcLambda_T<JcKeyMapEvent>... pLambdas)
	{
		// The field is read directly so that a missing instance is not created only to be disposed
		// again.
		final JcKeyMouseHooksMap inst = sInstance;
		if (inst == null)
			return; // Hack um nicht neue Instanz zu erzeugen

		// Null or empty input still reaches checkDispose.
		if ((pLambdas != null) && pLambdas.length > 0)
			for (final JcULambda.JcLambda_T<JcKeyMapEvent> l : pLambdas)
				inst.unregister(l);

		checkDispose();
	}

	/*
	 * EVENT TYPES
	 */
	/** Called when a key goes down - not repeated while the key stays pressed */
	public final JcEvent<JcKeyMapEvent>	EVENT_KEY_PRESS		= new JcEvent<>();

	/** Called when a pressed key is released */
	public final JcEvent<JcKeyMapEvent>	EVENT_KEY_RELEASED	= new JcEvent<>();

	/** Called always for typed keys, mouse clicks and mouse wheel moves */
	public final JcEvent<JcKeyMapEvent>	EVENT_KEY_TYPED		= new JcEvent<>();

	public final JcEvent<NativeMouseEvent>	EVENT_MOUSE_MOVED		= new JcEvent<>();

	/*
	 * Objects
	 */
	/** represents a key and it's pressed state */
	private final Map<JcKeyDefinition, Boolean> mMap = new ConcurrentHashMap<>();

	/** The native listeners of this instance, removed again by dispose */
	private NativeKeyListener							mNativeKeyListener;
	private NativeMouseListener							mNativeMouseListener;
	private NativeMouseWheelListener					mNativeMouseWheelListener;
	private final ArrayList<NativeMouseMotionListener>	mNativeMouseMotionListeners	= new ArrayList<>();

	/** Defines whether native key events get consumed */
	private JcEEventConsumeBehavior mEventConsumeBehavior;

	/**
	 * The hook is registered before any listener is attached. A registration failure is wrapped,
	 * and then no listeners are added.
	 */
	@Deprecated
	public JcKeyMouseHooksMap(JcEEventConsumeBehavior pEventConsumeBehavior) throws JcXKeyMouseHookException
	{
		this.mEventConsumeBehavior = pEventConsumeBehavior;

		// Reduce the jnativehook system logger to warnings
		final Logger logger = Logger.getLogger(GlobalScreen.class.getPackage().getName());
		logger.setLevel(Level.WARNING);

		// Don't forward the logger events to the parent handlers
		logger.setUseParentHandlers(false);

		// Register main native hook
		try
		{
			GlobalScreen.registerNativeHook();
		}
		catch (final NativeHookException e)
		{
			throw new JcXKeyMouseHookException(e);
		}

		// Attach Logic Listener. Events -> My Code
		// NativeHook -> JcHook
		GlobalScreen.addNativeKeyListener(this.mNativeKeyListener = new NativeKeyListener()
		{
			@Override
			public void nativeKeyPressed(final NativeKeyEvent pKeyEvent)
			{
				keyPressed(pKeyEvent);
			}

			@Override
			public void nativeKeyReleased(final NativeKeyEvent pKeyEvent)
			{
				keyReleased(pKeyEvent);
			}

			@Override
			public void nativeKeyTyped(final NativeKeyEvent pKeyEvent)
			{
				keyTyped(pKeyEvent);
			}
		});
		GlobalScreen.addNativeMouseListener(this.mNativeMouseListener = new NativeMouseListener()
		{
			@Override
			public void nativeMousePressed(final NativeMouseEvent pNativeMouseEvent)
			{
				mousePressed(pNativeMouseEvent);
			}

			@Override
			public void nativeMouseReleased(final NativeMouseEvent pNativeMouseEvent)
			{
				mouseReleased(pNativeMouseEvent);
			}

			@Override
			public void nativeMouseClicked(final NativeMouseEvent pNativeMouseEvent)
			{
				mouseClicked(pNativeMouseEvent);
			}
		});
		GlobalScreen.addNativeMouseWheelListener(this.mNativeMouseWheelListener = new NativeMouseWheelListener()
		{
			@Override
			public void nativeMouseWheelMoved(final NativeMouseWheelEvent pNativeMouseWheelEvent)
			{
				mouseWheelMoved(pNativeMouseWheelEvent);
			}
		});
	}

	@Deprecated
	public JcKeyMouseHooksMap() throws JcXKeyMouseHookException
	{
		this(JcEEventConsumeBehavior.DEFAULT);
	}

	public JcEEventConsumeBehavior getEventConsumeBehavior()
	{
		return this.mEventConsumeBehavior;
	}

	/**
	 * @param pEventConsumeBehavior sets whether native key events get consumed
	 */
	public void setEventConsumeBehavior(final JcEEventConsumeBehavior pEventConsumeBehavior)
	{
		this.mEventConsumeBehavior = pEventConsumeBehavior;
	}

	/**
	 * Forwards mouse move and drag events to EVENT_MOUSE_MOVED
	 */
	public void enableMouseMotion()
	{
		// Every call adds one more listener, so calling twice delivers each move or drag twice.
		final NativeMouseMotionListener listener = new NativeMouseMotionListener()
		{
			@Override
			public void nativeMouseMoved(final NativeMouseEvent pMouseEvent)
			{
				JcKeyMouseHooksMap.this.EVENT_MOUSE_MOVED.triggerInOwnThread(pMouseEvent);
			}

			@Override
			public void nativeMouseDragged(final NativeMouseEvent pMouseEvent)
			{
				JcKeyMouseHooksMap.this.EVENT_MOUSE_MOVED.triggerInOwnThread(pMouseEvent);
			}
		};
		this.mNativeMouseMotionListeners.add(listener);
		GlobalScreen.addNativeMouseMotionListener(listener);

	}

	/*
	 * Logic Listeners
	 */
	protected void keyPressed(final NativeKeyEvent pKeyEvent)
	{
		checkHandleConsumeEvent(pKeyEvent);

		final JcKeyDefinition key = JcKeyDefinition.of(pKeyEvent);
		// A key never seen gives null, which counts as not pressed. The stored true is autoboxed
		// to Boolean.TRUE, so the identity check holds.
		final boolean wasSet = this.mMap.get(key) == Boolean.TRUE;
		this.mMap.put(key, true);

		// Held keys repeat press events from the OS; only the first press after a release fires.
		if (!wasSet)
			this.EVENT_KEY_PRESS.triggerInOwnThread(new JcKeyMapEvent(pKeyEvent, JcEInputEventType.PRESSED));
	}

	protected void keyReleased(final NativeKeyEvent pKeyEvent)
	{
		checkHandleConsumeEvent(pKeyEvent);

		final JcKeyDefinition key = JcKeyDefinition.of(pKeyEvent);
		final boolean wasSet = this.mMap.get(key) == Boolean.TRUE;
		// A release with no recorded press, such as a key already held when the hook started,
		// fires nothing.
		this.mMap.put(key, false);

		// Fire only when the key was pressed before
		if (wasSet)
			this.EVENT_KEY_RELEASED.triggerInOwnThread(new JcKeyMapEvent(pKeyEvent, JcEInputEventType.RELEASED));
	}

	protected void keyTyped(final NativeKeyEvent pKeyEvent)
	{
		// Fire always
		checkHandleConsumeEvent(pKeyEvent);
		this.EVENT_KEY_TYPED.triggerInOwnThread(new JcKeyMapEvent(pKeyEvent, JcEInputEventType.TYPED));
	}

	/**
	 * DEFAULT leaves the event untouched. The other modes write 1 (consume) or 0 into the private
	 * "reserved" field through reflection. Failures are only printed, and the event is still
	 * delivered.
	 */
	private void checkHandleConsumeEvent(final NativeKeyEvent pKeyEvent)
	{
		if (this.mEventConsumeBehavior == JcEEventConsumeBehavior.DEFAULT)
			return;
		try
		{
			final Field reservedField = NativeInputEvent.class.getDeclaredField("reserved");
			reservedField.setAccessible(true);

			// Any mode other than ALWAYS_CONSUME and DEFAULT writes 0.
			final short value = (short) (this.mEventConsumeBehavior == JcEEventConsumeBehavior.ALWAYS_CONSUME ? 0x01 : 0x00);
			reservedField.setShort(pKeyEvent, value);

			if (DEBUG) System.out.println("Dead Key Consumption set: " + value);

		}

		catch (final Exception e)
		{
			System.err.println("Error while handling event consumption: mode=" + this.mEventConsumeBehavior + ", error: " + e.getLocalizedMessage());
		}
	}

	protected void mousePressed(final NativeMouseEvent pNativeMouseEvent)
	{
		final JcKeyDefinition key = JcKeyDefinition.of(pNativeMouseEvent);
		final boolean wasSet = this.mMap.get(key) == Boolean.TRUE;
		this.mMap.put(key, true);

		if (!wasSet)
			this.EVENT_KEY_PRESS.triggerInOwnThread(new JcKeyMapEvent(pNativeMouseEvent, JcEInputEventType.PRESSED));
	}

	protected void mouseReleased(final NativeMouseEvent pNativeMouseEvent)
	{
		final JcKeyDefinition key = JcKeyDefinition.of(pNativeMouseEvent);
		final boolean wasSet = this.mMap.get(key) == Boolean.TRUE;
		this.mMap.put(key, false);

		// Fire only when the button was pressed before
		if (wasSet)
			this.EVENT_KEY_RELEASED.triggerInOwnThread(new JcKeyMapEvent(pNativeMouseEvent, JcEInputEventType.RELEASED));
	}

	protected void mouseClicked(final NativeMouseEvent pNativeMouseEvent)
	{
		// Fire always
		this.EVENT_KEY_TYPED.triggerInOwnThread(new JcKeyMapEvent(pNativeMouseEvent, JcEInputEventType.TYPED));
	}

	protected void mouseWheelMoved(final NativeMouseWheelEvent pNativeMouseEvent)
	{
		// A wheel move has no matching release, so it is marked pressed here.
		final JcKeyDefinition key = JcKeyDefinition.of(pNativeMouseEvent);
		final boolean wasSet = this.mMap.get(key) == Boolean.TRUE;
		this.mMap.put(key, true);

		if (!wasSet)
			this.EVENT_KEY_PRESS.triggerInOwnThread(new JcKeyMapEvent(pNativeMouseEvent, JcEInputEventType.PRESSED));

		// The wheel key is cleared right away, so each wheel event yields PRESS (if it was not
		// already set), RELEASED and TYPED, in that order.
		final boolean wasReleaseSet = this.mMap.get(key) == Boolean.TRUE;
		this.mMap.put(key, false);

		if (wasReleaseSet)
			this.EVENT_KEY_RELEASED.triggerInOwnThread(new JcKeyMapEvent(pNativeMouseEvent, JcEInputEventType.RELEASED));

		// Fire always
		this.EVENT_KEY_TYPED.triggerInOwnThread(new JcKeyMapEvent(pNativeMouseEvent, JcEInputEventType.TYPED));
	}

	/*
	 * Check Key for pressed state
	 */
	/**
	 * @param pKeys
	 * @return true if at least one of the keys are pressed
	 */
	public boolean isOneKeyPressed(final JcKeyDefinition... pKeys)
	{
		// An empty argument gives false.
		for (final JcKeyDefinition key : pKeys)
			if (this.mMap.get(key) == Boolean.TRUE)
				return true;
		return false;
	}

	/**
	 * @param pKeys
	 * @return true if at least one of the keys are pressed
	 */
	public boolean isOneKeyPressed(final JcEKey... pKeys)
	{
		return isOneKeyPressed(JcKeyDefinition.of(pKeys));
	}

	/**
	 * @param pKeys
	 * @return true if all given keys are pressed
	 */
	public boolean areKeysPressed(final JcKeyDefinition... pKeys)
	{
		// A null array gives false, but an empty array gives true because no key fails the check.
		if (pKeys == null) return false;
		for (final JcKeyDefinition key : pKeys)
			if (this.mMap.get(key) != Boolean.TRUE)
				return false;
		return true;
	}

	/**
	 * @param pKeys
	 * @return true if all given keys are pressed
	 */
	public boolean areKeysPressed(final JcEKey... pKeys)
	{
		return areKeysPressed(JcKeyDefinition.of(pKeys));
	}

	/**
	 * @param pKeyCombination
	 * @return true if all keys of the combination are pressed
	 */
	public boolean areKeysPressed(final JcKeyCombination pKeyCombination)
	{
		if (pKeyCombination == null) return false;
		return areKeysPressed(pKeyCombination.getKeyDefinitions());
	}

	/**
	 * @param pKeys
	 * @return true if NO keys other then the given are pressed
	 */
	public boolean areMaximumKeysPressed(final JcKeyDefinition... pKeys)
	{
		// Empty pKeys gives true only when nothing is pressed.
		for (final Map.Entry<JcKeyDefinition, Boolean> e : this.mMap.entrySet())
		{
			final JcKeyDefinition key = e.getKey();
			final Boolean value = e.getValue();
			if (value == Boolean.TRUE)
				if (!JcUArray._contains(pKeys, key))
					return false;
		}
		return true;
	}

	/**
	 * @param pKeys
	 * @return true if NO keys other then the given are pressed
	 */
	public boolean areMaximumKeysPressed(final JcEKey... pKeys)
	{
		return areMaximumKeysPressed(JcKeyDefinition.of(pKeys));
	}

	/** exact == entspricht 100% (also nicht mehr und nicht weniger sollen gedrückt sein) */
	public boolean areExactlyKeysPressed(final JcKeyDefinition... pKeys)
	{
		// Both checks must pass: every given key is down and no other key is. With empty pKeys,
		// this is true only when nothing is pressed.
		if (!areKeysPressed(pKeys)) return false;
		return areMaximumKeysPressed(pKeys);
	}

	/**
	 * @param pKeys
	 * @return true if all given keys and no other keys are pressed
	 */
	public boolean areExactlyKeysPressed(final JcEKey... pKeys)
	{
		return areExactlyKeysPressed(JcKeyDefinition.of(pKeys));
	}

	/**
	 * @return the currently pressed keys
	 */
	public JcKeyDefinition[] getPressedKeys()
	{
		// Map iteration order is not defined, so the order of the returned keys is not fixed.
		final JcArrayList<JcKeyDefinition> keys = new JcArrayList<>();
		for (final Map.Entry<JcKeyDefinition, Boolean> es : this.mMap.entrySet())
			if (es.getValue() == Boolean.TRUE)
				keys.addItem(es.getKey());
		return keys.toArray(JcKeyDefinition.class);
	}

	/**
	 * @return names of the currently pressed keys, separated by spaces
	 */
	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder();
		for (final Map.Entry<JcKeyDefinition, Boolean> es : this.mMap.entrySet())
		{
			if (DEBUG) System.out.println("es.getValue(): " + es.getValue());
			if (DEBUG) System.out.println("es.getKey(): " + es.getKey());
			if (es.getValue() == Boolean.TRUE)
				sb.append(es.getKey().getName() + " ");
		}
		// Trimming drops the trailing space. The result is empty when nothing is pressed.
		return sb.toString().trim();
	}

	public void unregister(final JcULambda.JcLambda_T<JcKeyMapEvent> pLambda)
	{
		// A lambda that is not registered on an event is simply passed to removeListener, so all
		// three key events are always cleared.
		this.EVENT_KEY_PRESS.removeListener(pLambda);
		this.EVENT_KEY_RELEASED.removeListener(pLambda);
		this.EVENT_KEY_TYPED.removeListener(pLambda);
	}

	public void unregisterMouse(final JcULambda.JcLambda_T<NativeMouseEvent> pLambda)
	{
		this.EVENT_MOUSE_MOVED.removeListener(pLambda);
	}

	/**
	 * @return false if no key or mouse listener is registered
	 */
	public boolean hasListeners()
	{
		// Mouse-move listeners also count, so they keep checkDispose from releasing the hook.
		if (this.EVENT_KEY_PRESS.hasListeners()) return true;
		if (this.EVENT_KEY_RELEASED.hasListeners()) return true;
		if (this.EVENT_KEY_TYPED.hasListeners()) return true;
		if (this.EVENT_MOUSE_MOVED.hasListeners()) return true;
		return false;
	}

	public static void main(final String[] args)
	{
		JcKeyDefinition.of(0, 0, 0);
		System.out.println("All is fine!");
	}
}
