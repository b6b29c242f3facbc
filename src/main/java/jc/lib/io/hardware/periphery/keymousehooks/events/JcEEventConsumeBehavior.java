package jc.lib.io.hardware.periphery.keymousehooks.events;

public enum JcEEventConsumeBehavior
{
	/** leaves native events untouched */
	DEFAULT,
	/** marks every native key event consumed */
	ALWAYS_CONSUME,
	/** clears the consumed mark of every native key event */
	NEVER_CONSUME
}
