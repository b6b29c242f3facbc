package jc.lib.io.hardware.periphery.keymousehooks.keys;

import org.jnativehook.keyboard.NativeKeyEvent;

/**
 * Numpad keys with NumLock on; the raw codes are the X11 keysyms KP_1 to KP_3.
 */
public enum JcEKey
{
	KEY_NUMPAD_ON_1(NativeKeyEvent.VC_1, 0xFFB1),
	KEY_NUMPAD_ON_2(NativeKeyEvent.VC_2, 0xFFB2),
	KEY_NUMPAD_ON_3(NativeKeyEvent.VC_3, 0xFFB3);

	private final JcKeyDefinition mKeyDefinition;

	private JcEKey(final int pKeyCode, final int pRawCode)
	{
		this.mKeyDefinition = JcKeyDefinition.of(pKeyCode, NativeKeyEvent.KEY_LOCATION_NUMPAD, pRawCode);
	}

	public JcKeyDefinition getKeyDefinition()
	{
		return this.mKeyDefinition;
	}
}
