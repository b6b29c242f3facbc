/*
 * Factory for a two-column grid-bag table; creating one replaces the container's layout with a
 * GridBagLayout.
 */
package jc.lib.gui.layouts.gridbag;

import java.awt.Container;

import jc.lib.gui.layouts.gridbag.impl.JcGridBag2ColumnTable;

public class JcUGridBagConstraints
{
	public static JcGridBag2ColumnTable create2ColumnTable(final Container pContainer)
	{
		return new JcGridBag2ColumnTable(pContainer);
	}
}
