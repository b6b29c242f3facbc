/*
 * A button that puts a Yes/No dialog between each click and the given listener.
 */
package jc.lib.gui.controls.button;

import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * Runs its action only after the user confirms it with Yes.
 */
public class JcCButton_Safe extends JButton
{
	private static final long serialVersionUID = -3390254379328125036L;

	public JcCButton_Safe(final String pText, final ActionListener pListener)
	{
		super(pText);
		addActionListener(e -> {
			// The text is read at click time; answering No or closing the dialog drops the event.
			if (JOptionPane.showConfirmDialog(this, "Really " + getText() + "?", getText(), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
				pListener.actionPerformed(e);
		});
	}
}
