/*
 * Checked exception carrying the cause of a failure of the key and mouse hooks.
 */
package jc.lib.io.hardware.periphery.keymousehooks.exceptions;

public class JcXKeyMouseHookException extends Exception
{
	private static final long serialVersionUID = 2868290514186212532L;

	public JcXKeyMouseHookException(final Throwable pCause)
	{
		super(pCause);
	}
}
