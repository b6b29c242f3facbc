/*
 * Kind of a JcKeyMapEvent: press, release, or typed key or mouse click.
 */
package jc.lib.io.hardware.periphery.keymousehooks.events;

public enum JcEInputEventType
{
	PRESSED, RELEASED, TYPED
}
