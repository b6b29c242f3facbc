/*
 * A small Swing window keeps three counters, one each for two weapons and a sidearm, stored as
 * text and persisted through the frame's settings. It listens for global key releases from the
 * shared hook map, and releasing numpad 1, 2 or 3 steps the matching counter. A counter wraps from
 * 9 back to 0, which plays an alert sound and, unless the window is pinned on top, briefly brings
 * the window to the front. Saved counts are loaded before the listener is attached, and on dispose
 * they are saved and the listener is removed.
 */
package jc.games.ghost_recon.breakpoint.skills.counter;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jc.lib.gui.controls.button.JcCButton_Safe;
import jc.lib.gui.layouts.gridbag.JcUGridBagConstraints;
import jc.lib.gui.layouts.gridbag.impl.JcGridBag2ColumnTable;
import jc.lib.gui.util.JcUGui;
import jc.lib.gui.window.frame.JcGSavingFrame;
import jc.lib.io.files.smallupdater.JcSmallUpdateChecker;
import jc.lib.io.hardware.periphery.keymousehooks.JcKeyMouseHooksMap;
import jc.lib.io.hardware.periphery.keymousehooks.events.JcKeyMapEvent;
import jc.lib.io.hardware.periphery.keymousehooks.exceptions.JcXKeyMouseHookException;
import jc.lib.io.hardware.periphery.keymousehooks.keys.JcEKey;
import jc.lib.lang.app.JcAppInfo;
import jc.lib.lang.app.JcEAppReleaseState;
import jc.lib.lang.app.JcUApp;
import jc.lib.lang.lambdas.JcULambda;
import jc.lib.lang.thread.JcUThread;
import jc.lib.sound.infosounds.JcEInfoSound;

@JcAppInfo(aTitle = "JC Ghost Recon Breakpoint Skill Counter", bVMjr = 0, cVMnr = 0, dVSec = 3, eVState = JcEAppReleaseState.BETA, fRelYr = 2024, gRelMth = 9, hRelDy = 24)
public class GR_BP_SKillCounter extends JcGSavingFrame
{
	private static final long serialVersionUID = 785623188863319532L;

	public static void main(final String[] args) throws SecurityException, IllegalArgumentException, JcXKeyMouseHookException
	{
		JcUGui.setSystemLookAndFeel();
		JcUApp.init();
		JcSmallUpdateChecker.checkForUpdate();
		// The constructor throws if the native hook cannot be registered, so in that case the
		// window is never shown.
		new GR_BP_SKillCounter().setVisible(true);
	}

	private final JTextField							gTxtTest					= new JTextField();
	private final JcCButton_Safe						gBtnReset					= new JcCButton_Safe("Reset all", e -> resetAll());
	private final JTextField							gTxtSkillCounter1			= new JTextField();
	private final JTextField							gTxtSkillCounter2			= new JTextField();
	private final JTextField							gTxtSkillCounter3			= new JTextField();
	private final JCheckBox								gChkOnTop					= new JCheckBox("Show window on top");
	/**
	 * The lambda is held in a field so that dispose can unregister the exact instance that was
	 * added as a listener.
	 */
	private final JcULambda.JcLambda_T<JcKeyMapEvent>	mLambda						= e -> keyReleased(e);
	private final JcKeyMouseHooksMap					mKeysHooks;

	public GR_BP_SKillCounter() throws JcXKeyMouseHookException
	{
		// Events
		this.gChkOnTop.addActionListener(e -> setAlwaysOnTop(this.gChkOnTop.isSelected()));

		// Looks
		final JcGridBag2ColumnTable l = JcUGridBagConstraints.create2ColumnTable(this).defaults();
		l.addLine("Test text field", this.gTxtTest);
		l.addRight(this.gBtnReset);

		l.addLine("Weapon 1", this.gTxtSkillCounter1);
		l.addLine("Weapon 2", this.gTxtSkillCounter2);
		l.addLine("Sidearm", this.gTxtSkillCounter3);
		l.addRight(this.gChkOnTop);

		// Inits
		load();
		// load runs first, so no key release can step a field before its saved value is in place.
		this.mKeysHooks = JcKeyMouseHooksMap.getInstance();
		this.mKeysHooks.EVENT_KEY_RELEASED.addListener(this.mLambda);
	}

	@Override
	public void dispose()
	{
		save();
		super.dispose();
		// The listener is removed after saving, and the shared hook is disposed only if no other
		// listeners remain.
		JcKeyMouseHooksMap.unregisterCheckDispose(this.mLambda);
	}

	private void load()
	{
		getSettings().load(this.gTxtSkillCounter1, "0");
		getSettings().load(this.gTxtSkillCounter2, "0");
		getSettings().load(this.gTxtSkillCounter3, "0");
	}

	private void save()
	{
		getSettings().save(this.gTxtSkillCounter1);
		getSettings().save(this.gTxtSkillCounter2);
		getSettings().save(this.gTxtSkillCounter3);
	}

	private void keyReleased(final JcKeyMapEvent pE)
	{
		// Only releases that follow a recorded press reach this method, and keys other than these
		// three are ignored.
		if (pE.equalsKey(JcEKey.KEY_NUMPAD_ON_1))
			increment(this.gTxtSkillCounter1);

		else if (pE.equalsKey(JcEKey.KEY_NUMPAD_ON_2))
			increment(this.gTxtSkillCounter2);

		else if (pE.equalsKey(JcEKey.KEY_NUMPAD_ON_3))
			increment(this.gTxtSkillCounter3);
	}

	private void increment(final JTextField pTxtSkillCounter)
	{
		System.out.println("GR_BP_SKillCounter.increment(" + pTxtSkillCounter.getText() + ")");
		try
		{
			// Empty or non-numeric text throws here, leaving the field unchanged and playing the
			// failure sound.
			int value = Integer.parseInt(pTxtSkillCounter.getText());
			// For example, "9" becomes 10 and wraps to 0 with the alert sound, while "4" becomes 5
			// with the success sound.
			if (++value >= 10)
			{
				value -= 10;
				JcEInfoSound.USER_INPUT_REQUIRED.playAsync();
				// displayFront sleeps for two seconds, so it runs on its own daemon thread, and a
				// pinned window is left alone so its pin is not cleared.
				if (!isAlwaysOnTop())
					JcUThread.startDaemonThread(getClass(), () -> displayFront());
			}
			else
				JcEInfoSound.SUCCESS.playAsync();

			pTxtSkillCounter.setText("" + value);
		}
		catch (final Exception e)
		{
			e.printStackTrace();
			JcEInfoSound.FAILURE.playAsync();
		}
	}

	private void displayFront()
	{
		// After the two-second alert the window ends up iconified, even if it was open before.
		SwingUtilities.invokeLater(() -> {
			setExtendedState(JFrame.NORMAL);
			setAlwaysOnTop(true);
		});
		JcUThread.sleep(2000);
		SwingUtilities.invokeLater(() -> {
			setAlwaysOnTop(false);
			setExtendedState(JFrame.ICONIFIED);
		});
	}

	private void resetAll()
	{
		// The texts change on the event thread, so the sound may play before they do.
		SwingUtilities.invokeLater(() -> {
			this.gTxtSkillCounter1.setText("0");
			this.gTxtSkillCounter2.setText("0");
			this.gTxtSkillCounter3.setText("0");
		});
		JcEInfoSound.SYSTEM_READY.playAsync();
	}
}
