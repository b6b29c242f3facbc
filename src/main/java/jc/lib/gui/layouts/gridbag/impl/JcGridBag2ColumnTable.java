package jc.lib.gui.layouts.gridbag.impl;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;

/**
 * Rows of a label on the left and a component stretched across the right column. On a frame, the
 * layout and the components go to its content pane.
 */
public class JcGridBag2ColumnTable
{
	private final Container				mContainer;
	private final GridBagConstraints	mConstraints	= new GridBagConstraints();

	public JcGridBag2ColumnTable(final Container pContainer)
	{
		this.mContainer = pContainer;
		pContainer.setLayout(new GridBagLayout());
		this.mConstraints.gridy = 0;
	}

	public JcGridBag2ColumnTable defaults()
	{
		this.mConstraints.insets = new Insets(3, 5, 3, 5);
		this.mConstraints.anchor = GridBagConstraints.WEST;
		return this;
	}

	public void addLine(final String pLabel, final Component pComponent)
	{
		add(0, new JLabel(pLabel));
		addRight(pComponent);
	}

	public void addRight(final Component pComponent)
	{
		add(1, pComponent);
		++this.mConstraints.gridy;
	}

	private void add(final int pX, final Component pComponent)
	{
		this.mConstraints.gridx = pX;
		this.mConstraints.weightx = pX;
		this.mConstraints.fill = pX == 0 ? GridBagConstraints.NONE : GridBagConstraints.HORIZONTAL;
		this.mContainer.add(pComponent, this.mConstraints);
	}
}
