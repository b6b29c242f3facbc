/*
 * Pairs a key, mouse button or wheel direction, built from a native event by JcKeyDefinition.of,
 * with whether it was pressed, released or typed.
 */
package jc.lib.io.hardware.periphery.keymousehooks.events;

import jc.lib.io.hardware.periphery.keymousehooks.keys.JcEKey;
import jc.lib.io.hardware.periphery.keymousehooks.keys.JcKeyDefinition;

import org.jnativehook.keyboard.NativeKeyEvent;
import org.jnativehook.mouse.NativeMouseEvent;

public class JcKeyMapEvent
{
	private final JcKeyDefinition	mKeyDefinition;
	private final JcEInputEventType	mType;

	public JcKeyMapEvent(final NativeKeyEvent pEvent, final JcEInputEventType pType)
	{
		this.mKeyDefinition = JcKeyDefinition.of(pEvent);
		this.mType = pType;
	}

	public JcKeyMapEvent(final NativeMouseEvent pEvent, final JcEInputEventType pType)
	{
		this.mKeyDefinition = JcKeyDefinition.of(pEvent);
		this.mType = pType;
	}

	public boolean equalsKey(final JcEKey pKey)
	{
		// Matches by key code and location only, so the raw code does not matter.
		return this.mKeyDefinition.equals(pKey.getKeyDefinition());
	}

	@Override
	public String toString()
	{
		// For example "PRESSED 1" or "TYPED Wheel up".
		return this.mType + " " + this.mKeyDefinition.getName();
	}
}
