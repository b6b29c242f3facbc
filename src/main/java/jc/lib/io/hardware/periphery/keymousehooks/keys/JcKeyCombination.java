/*
 * Keys meant to be held together; the passed array itself is stored and returned.
 */
package jc.lib.io.hardware.periphery.keymousehooks.keys;

public class JcKeyCombination
{
	private final JcKeyDefinition[] mKeyDefinitions;

	public JcKeyCombination(final JcKeyDefinition... pKeyDefinitions)
	{
		this.mKeyDefinitions = pKeyDefinitions;
	}

	public JcKeyDefinition[] getKeyDefinitions()
	{
		return this.mKeyDefinitions;
	}
}
