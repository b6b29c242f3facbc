/*
 * Value object for one input, built only through the static factories. Mouse input is mapped onto
 * codes beside JcKeyMouseHooksMap.MOUSE_BASE and MOUSE_WHEEL_BASE with the shared MOUSE_LOCATION,
 * and getName turns a definition back into text. Equality and hash use only code and location, so
 * a definition built from an event equals the JcEKey constant for the same key even when the raw
 * codes differ.
 */
package jc.lib.io.hardware.periphery.keymousehooks.keys;

import jc.lib.io.hardware.periphery.keymousehooks.JcKeyMouseHooksMap;

import org.jnativehook.keyboard.NativeKeyEvent;
import org.jnativehook.mouse.NativeMouseEvent;
import org.jnativehook.mouse.NativeMouseWheelEvent;

/**
 * One key, mouse button or wheel direction. Key code and location identify it; the raw code is
 * kept for information only.
 */
public class JcKeyDefinition
{
	public static JcKeyDefinition of(final int pKeyCode, final int pKeyLocation, final int pRawCode)
	{
		return new JcKeyDefinition(pKeyCode, pKeyLocation, pRawCode);
	}

	public static JcKeyDefinition of(final NativeKeyEvent pEvent)
	{
		return of(pEvent.getKeyCode(), pEvent.getKeyLocation(), pEvent.getRawCode());
	}

	/**
	 * Wheel up (rotation below 0) and down are two keys beside the mouse buttons.
	 */
	public static JcKeyDefinition of(final NativeMouseEvent pEvent)
	{
		// Only the sign of the rotation counts: -3 and -1 both give MOUSE_WHEEL_BASE - 1, which
		// getName calls Wheel up.
		if (pEvent instanceof NativeMouseWheelEvent)
			return of(JcKeyMouseHooksMap.MOUSE_WHEEL_BASE + Integer.signum(((NativeMouseWheelEvent) pEvent).getWheelRotation()), JcKeyMouseHooksMap.MOUSE_LOCATION, 0);
		// Button 2 gives MOUSE_BASE + 2, named "Mouse 2".
		return of(JcKeyMouseHooksMap.MOUSE_BASE + pEvent.getButton(), JcKeyMouseHooksMap.MOUSE_LOCATION, 0);
	}

	public static JcKeyDefinition[] of(final JcEKey... pKeys)
	{
		// Maps the constants in order; passing no constants gives an empty array.
		final JcKeyDefinition[] ret = new JcKeyDefinition[pKeys.length];
		for (int i = 0; i < pKeys.length; i++)
			ret[i] = pKeys[i].getKeyDefinition();
		return ret;
	}

	private final int	mKeyCode;
	private final int	mKeyLocation;
	private final int	mRawCode;

	private JcKeyDefinition(final int pKeyCode, final int pKeyLocation, final int pRawCode)
	{
		this.mKeyCode = pKeyCode;
		this.mKeyLocation = pKeyLocation;
		this.mRawCode = pRawCode;
	}

	public String getName()
	{
		// Keyboard keys take JNativeHook's key text, such as "1" for VC_1.
		if (this.mKeyLocation != JcKeyMouseHooksMap.MOUSE_LOCATION) return NativeKeyEvent.getKeyText(this.mKeyCode);
		if (this.mKeyCode == JcKeyMouseHooksMap.MOUSE_WHEEL_BASE - 1) return "Wheel up";
		if (this.mKeyCode == JcKeyMouseHooksMap.MOUSE_WHEEL_BASE + 1) return "Wheel down";
		return "Mouse " + (this.mKeyCode - JcKeyMouseHooksMap.MOUSE_BASE);
	}

	@Override
	public boolean equals(final Object pObj)
	{
		if (!(pObj instanceof JcKeyDefinition)) return false;
		final JcKeyDefinition o = (JcKeyDefinition) pObj;
		return this.mKeyCode == o.mKeyCode && this.mKeyLocation == o.mKeyLocation;
	}

	@Override
	public int hashCode()
	{
		// Uses the same two fields as equals, so equal definitions get equal hashes.
		return this.mKeyCode * 31 + this.mKeyLocation;
	}

	@Override
	public String toString()
	{
		return getName() + " (code " + this.mKeyCode + ", location " + this.mKeyLocation + ", raw " + this.mRawCode + ")";
	}
}
