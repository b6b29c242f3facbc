/*
 * Tests the hook map by calling its key and mouse handlers directly with hand-built JNativeHook
 * events, and by recording each fired event as text such as "PRESSED 1" together with the thread
 * it ran on. All tests share one map and its held-key state. They cover repeated presses, releases
 * of keys not held, the pressed-key queries, mouse buttons and wheel, consume modes, listener
 * removal and main. One test moves the real pointer with xdotool.
 */
package jc.lib.io.hardware.periphery.keymousehooks;

import static jc.lib.io.hardware.periphery.keymousehooks.keys.JcEKey.KEY_NUMPAD_ON_1;
import static jc.lib.io.hardware.periphery.keymousehooks.keys.JcEKey.KEY_NUMPAD_ON_2;
import static jc.lib.io.hardware.periphery.keymousehooks.keys.JcEKey.KEY_NUMPAD_ON_3;
import static org.jnativehook.keyboard.NativeKeyEvent.VC_1;
import static org.jnativehook.keyboard.NativeKeyEvent.VC_2;
import static org.jnativehook.keyboard.NativeKeyEvent.VC_3;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jc.lib.io.hardware.periphery.keymousehooks.events.JcEEventConsumeBehavior;
import jc.lib.io.hardware.periphery.keymousehooks.events.JcKeyMapEvent;
import jc.lib.io.hardware.periphery.keymousehooks.keys.JcKeyCombination;
import jc.lib.io.hardware.periphery.keymousehooks.keys.JcKeyDefinition;
import jc.lib.lang.lambdas.JcULambda;

import org.jnativehook.NativeInputEvent;
import org.jnativehook.keyboard.NativeKeyEvent;
import org.jnativehook.mouse.NativeMouseEvent;
import org.jnativehook.mouse.NativeMouseWheelEvent;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Feeds the map's own handlers. The map keeps this test's listeners, so the global hook is never
 * released (on X11 that ends the JVM).
 */
class JcKeyMouseHooksMapTest
{
	static JcKeyMouseHooksMap	sMap;
	/**
	 * Synchronized because listeners run on trigger threads, not on the test thread.
	 */
	static final List<String>	sEvents		= Collections.synchronizedList(new ArrayList<>());
	static final List<Thread>	sThreads	= Collections.synchronizedList(new ArrayList<>());

	@BeforeAll
	static void register() throws Exception
	{
		Assumptions.assumeFalse("aarch64".equals(System.getProperty("os.arch")), "JNativeHook 2.1.0 has no native library for 64-bit ARM Linux");
		sMap = JcKeyMouseHooksMap.getInstance();
		final JcULambda.JcLambda_T<JcKeyMapEvent> recorder = e -> {
			sEvents.add(e.toString());
			sThreads.add(Thread.currentThread());
		};
		sMap.EVENT_KEY_PRESS.addListener(recorder);
		sMap.EVENT_KEY_RELEASED.addListener(recorder);
		sMap.EVENT_KEY_TYPED.addListener(recorder);
	}

	/** a numpad key with NumLock on */
	static NativeKeyEvent key(final int pId, final int pKeyCode)
	{
		// Arguments: id, no modifiers, raw code 0, key code, no char, numpad. The raw code differs
		// from those of the JcEKey constants, which still match because equality ignores it.
		return new NativeKeyEvent(pId, 0, 0, pKeyCode, NativeKeyEvent.CHAR_UNDEFINED, NativeKeyEvent.KEY_LOCATION_NUMPAD);
	}

	static void press(final int pKeyCode)
	{
		sMap.keyPressed(key(NativeKeyEvent.NATIVE_KEY_PRESSED, pKeyCode));
	}

	static void release(final int pKeyCode)
	{
		sMap.keyReleased(key(NativeKeyEvent.NATIVE_KEY_RELEASED, pKeyCode));
	}

	/** the events that pFeed fires, sorted, as each trigger runs on a thread of its own */
	static List<String> events(final Runnable pFeed) throws InterruptedException
	{
		// lets the events of earlier feeds arrive first
		Thread.sleep(300);
		sEvents.clear();
		pFeed.run();
		// Waits for the trigger threads; sorting removes their arbitrary order.
		Thread.sleep(300);
		final List<String> ret = new ArrayList<>(sEvents);
		Collections.sort(ret);
		return ret;
	}

	@Test
	void keyFiresFirstPressAndPressedReleaseOnOtherThreads() throws Exception
	{
		sThreads.clear();
		// A second press of a held key fires nothing, so there is one PRESSED.
		assertEquals(List.of("PRESSED 1"), events(() -> {
			press(VC_1);
			press(VC_1);
		}));
		final List<JcKeyMapEvent> released = new ArrayList<>();
		sMap.EVENT_KEY_RELEASED.addListener(released::add);
		assertEquals(List.of("RELEASED 1"), events(() -> release(VC_1)));
		assertTrue(released.get(0).equalsKey(KEY_NUMPAD_ON_1));
		assertFalse(released.get(0).equalsKey(KEY_NUMPAD_ON_2));
		// Releasing a key that is not held fires nothing.
		assertEquals(List.of(), events(() -> release(VC_2)));
		// No listener ran on the test thread.
		assertFalse(sThreads.contains(Thread.currentThread()));
	}

	@Test
	void pressedStateQueries()
	{
		press(VC_1);
		press(VC_2);
		assertTrue(sMap.isOneKeyPressed(KEY_NUMPAD_ON_3, KEY_NUMPAD_ON_2));
		assertFalse(sMap.isOneKeyPressed(KEY_NUMPAD_ON_3));
		// All given keys must be held; in the next check 3 is not, so it fails.
		assertTrue(sMap.areKeysPressed(new JcKeyCombination(JcKeyDefinition.of(KEY_NUMPAD_ON_1, KEY_NUMPAD_ON_2))));
		assertFalse(sMap.areKeysPressed(KEY_NUMPAD_ON_1, KEY_NUMPAD_ON_3));
		// False because 2 is held but not given; adding 2 in the next check makes it true.
		assertFalse(sMap.areMaximumKeysPressed(KEY_NUMPAD_ON_1));
		assertTrue(sMap.areMaximumKeysPressed(KEY_NUMPAD_ON_1, KEY_NUMPAD_ON_2, KEY_NUMPAD_ON_3));
		assertFalse(sMap.areExactlyKeysPressed(KEY_NUMPAD_ON_1));
		// The held and given sets are equal, in any order.
		assertTrue(sMap.areExactlyKeysPressed(KEY_NUMPAD_ON_2, KEY_NUMPAD_ON_1));
		assertEquals(2, sMap.getPressedKeys().length);
		// Held key names joined by a space, in either order.
		assertTrue(sMap.toString().matches("1 2|2 1"), sMap.toString());
		release(VC_1);
		release(VC_2);
		assertTrue(sMap.areExactlyKeysPressed(new JcKeyDefinition[0]));
		assertEquals("", sMap.toString());
	}

	@Test
	void mouseButtonsAndWheel() throws Exception
	{
		// Arguments: id, no modifiers, x 10, y 10, one click, button 2. The same pressed event fed
		// to three handlers gives three types, so the handler, not the event id, sets the type.
		final NativeMouseEvent button = new NativeMouseEvent(NativeMouseEvent.NATIVE_MOUSE_PRESSED, 0, 10, 10, 1, NativeMouseEvent.BUTTON2);
		assertEquals(List.of("PRESSED Mouse 2", "RELEASED Mouse 2", "TYPED Mouse 2"), events(() -> {
			sMap.mousePressed(button);
			sMap.mouseReleased(button);
			sMap.mouseClicked(button);
		}));
		assertEquals(List.of("PRESSED Wheel down", "PRESSED Wheel up", "RELEASED Wheel down", "RELEASED Wheel up", "TYPED Wheel down", "TYPED Wheel up"), events(() -> {
			// Rotation -1 is named Wheel up and 1 Wheel down; each move fires all three types for
			// its direction.
			for (final int rotation : new int[] { -1, 1 })
				sMap.mouseWheelMoved(new NativeMouseWheelEvent(NativeMouseEvent.NATIVE_MOUSE_WHEEL, 0, 10, 10, 1, NativeMouseWheelEvent.WHEEL_UNIT_SCROLL, 3, rotation));
		}));
		// The wheel moves and the released button leave nothing held.
		assertEquals(0, sMap.getPressedKeys().length);
	}

	@Test
	void mouseMotionFromTheDesktop() throws Exception
	{
		final List<NativeMouseEvent> moves = Collections.synchronizedList(new ArrayList<>());
		// Turned on before the listener is added; the real pointer is then moved to 37,41, which
		// needs an X display.
		sMap.enableMouseMotion();
		sMap.EVENT_MOUSE_MOVED.addListener(moves::add);
		new ProcessBuilder("xdotool", "mousemove", "37", "41").inheritIO().start().waitFor();
		Thread.sleep(500);
		assertTrue(moves.stream().anyMatch(e -> e.getX() == 37 && e.getY() == 41), moves.toString());
	}

	@Test
	void consumeModesWriteReserved() throws Exception
	{
		// The consume modes write this private field of JNativeHook's event, read here through
		// reflection.
		final Field reserved = NativeInputEvent.class.getDeclaredField("reserved");
		reserved.setAccessible(true);
		final NativeKeyEvent e = key(NativeKeyEvent.NATIVE_KEY_RELEASED, VC_3);
		final short[] expected = { 1, 1, 0 };
		final JcEEventConsumeBehavior[] modes = { JcEEventConsumeBehavior.ALWAYS_CONSUME, JcEEventConsumeBehavior.DEFAULT, JcEEventConsumeBehavior.NEVER_CONSUME };
		// One event is reused in order: ALWAYS_CONSUME sets 1, DEFAULT leaves that 1, and
		// NEVER_CONSUME clears it to 0.
		for (int i = 0; i < modes.length; i++)
		{
			sMap.setEventConsumeBehavior(modes[i]);
			sMap.keyReleased(e);
			assertEquals(expected[i], reserved.getShort(e), modes[i].name());
		}
		// Restores the shared map's mode for the other tests.
		sMap.setEventConsumeBehavior(JcEEventConsumeBehavior.DEFAULT);
	}

	@Test
	void unregisterCheckDisposeKeepsHookWhileListenersRemain() throws Exception
	{
		final List<JcKeyMapEvent> got = new ArrayList<>();
		final JcULambda.JcLambda_T<JcKeyMapEvent> l = got::add;
		sMap.EVENT_KEY_TYPED.addListener(l);
		// Other listeners remain, so the map stays and getInstance returns the same object, while
		// the removed listener gets nothing.
		JcKeyMouseHooksMap.unregisterCheckDispose(l);
		events(() -> sMap.mouseClicked(new NativeMouseEvent(NativeMouseEvent.NATIVE_MOUSE_CLICKED, 0, 1, 1, 1, NativeMouseEvent.BUTTON1)));
		assertEquals(List.of(), got);
		assertSame(sMap, JcKeyMouseHooksMap.getInstance());
	}

	@Test
	void mainSaysAllIsFine()
	{
		final PrintStream out = System.out;
		final ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		JcKeyMouseHooksMap.main(new String[0]);
		System.setOut(out);
		assertEquals("All is fine!", buf.toString().trim());
	}
}
