/*
 * End-to-end tests that start the skill counter through main and find its window in Swing's window
 * list. Helpers poll for windows and dialogs, click buttons on the event thread, and read or fill
 * the text fields in layout order: the test field, then the three counters. The tests cover the
 * layout, numpad counting sent with xdotool on X, reset behind a confirmation, the on-top box,
 * stored state across a restart, and the update check.
 */
package jc.games.ghost_recon.breakpoint.skills.counter;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jc.lib.io.files.smallupdater.JcSmallUpdateChecker;
import jc.lib.io.hardware.periphery.keymousehooks.JcKeyMouseHooksMap;
import jc.lib.lang.thread.JcUThread;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the counter through its main, with the user's home in a fresh folder per test. A listener
 * of this test's stays on the hook map, so closing a window never releases the global hook (on X11
 * that ends the JVM).
 */
class GR_BP_SKillCounterTest
{
	/**
	 * A new empty folder for each test, used as the user's home.
	 */
	@TempDir
	Path mHome;

	@BeforeAll
	static void keepHook() throws Exception
	{
		// On 64-bit ARM the class is skipped before the hook map is touched.
		Assumptions.assumeFalse("aarch64".equals(System.getProperty("os.arch")), "JNativeHook 2.1.0 has no native library for 64-bit ARM Linux");
		JcKeyMouseHooksMap.getInstance().EVENT_KEY_TYPED.addListener(e -> {});
	}

	@BeforeEach
	void home()
	{
		// The settings of frames started in this test go to <mHome>/.jc/settings.
		System.setProperty("user.home", this.mHome.toString());
		// System properties live for the whole JVM; clearing this one turns the update check off
		// unless a test sets it again.
		System.clearProperty(JcSmallUpdateChecker.PROPERTY_UPDATE_URL);
	}

	@AfterEach
	void closeAll()
	{
		// Leaves no window of one test showing in the next.
		for (final Window w : Window.getWindows())
			w.dispose();
	}

	static void waitFor(final BooleanSupplier pCondition, final String pWhat)
	{
		// At most 250 tries 20 ms apart, about 5 seconds, then one last check whose failure names
		// pWhat.
		for (int i = 0; i < 250 && !pCondition.getAsBoolean(); i++)
			JcUThread.sleep(20);
		assertTrue(pCondition.getAsBoolean(), pWhat);
	}

	static <T extends Component> List<T> find(final Container pContainer, final Class<T> pClass)
	{
		// Depth first with each parent before its children, so the results follow the order in
		// which components were added.
		final List<T> ret = new ArrayList<>();
		for (final Component c : pContainer.getComponents())
		{
			if (pClass.isInstance(c)) ret.add(pClass.cast(c));
			if (c instanceof Container) ret.addAll(find((Container) c, pClass));
		}
		return ret;
	}

	static <T extends Window> T showing(final Class<T> pClass)
	{
		// Null while no window of that type is showing, for example while the update dialog holds
		// main back.
		for (final Window w : Window.getWindows())
			if (pClass.isInstance(w) && w.isShowing()) return pClass.cast(w);
		return null;
	}

	/** waits for a dialog and clicks its button pText */
	static void answer(final String pText)
	{
		waitFor(() -> showing(JDialog.class) != null, "dialog shown");
		final JDialog d = showing(JDialog.class);
		for (final AbstractButton b : find(d, AbstractButton.class))
			if (b.getText().equals(pText)) SwingUtilities.invokeLater(b::doClick);
		waitFor(() -> !d.isShowing(), "dialog closed");
	}

	/** runs main and returns the window with what main printed */
	static GR_BP_SKillCounter start(final StringBuilder pOut) throws Exception
	{
		final PrintStream out = System.out;
		final ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		GR_BP_SKillCounter.main(new String[0]);
		System.setOut(out);
		pOut.append(buf);
		// The window may show only after main returns, so the test polls for it.
		waitFor(() -> showing(GR_BP_SKillCounter.class) != null, "counter window shown");
		return showing(GR_BP_SKillCounter.class);
	}

	static List<String> texts(final GR_BP_SKillCounter pFrame, final String... pSet)
	{
		// Fills the first pSet.length fields, then returns all of their texts; with no pSet it
		// only reads them.
		final List<JTextField> fields = find(pFrame, JTextField.class);
		for (int i = 0; i < pSet.length; i++)
			fields.get(i).setText(pSet[i]);
		return fields.stream().map(JTextField::getText).collect(Collectors.toList());
	}

	@Test
	void startShowsTitledWindowWithCountersAtZero() throws Exception
	{
		final GR_BP_SKillCounter f = start(new StringBuilder());
		assertEquals("JC Ghost Recon Breakpoint Skill Counter 0.0.3", f.getTitle());
		assertEquals(List.of("Test text field", "Weapon 1", "Weapon 2", "Sidearm"), find(f, JLabel.class).stream().map(JLabel::getText).collect(Collectors.toList()));
		assertEquals(List.of("Reset all", "Show window on top"), find(f, AbstractButton.class).stream().map(AbstractButton::getText).collect(Collectors.toList()));
		// With an empty home nothing is stored, so the counters start at 0 and the test field is
		// empty.
		assertEquals(List.of("", "0", "0", "0"), texts(f));
	}

	@Test
	void numpadReleasesCountWrapAndRaise() throws Exception
	{
		final GR_BP_SKillCounter f = start(new StringBuilder());
		// Expected after the keys: 9 wraps round to 0, abc is no number and stays as it is, and 4
		// goes up to 5.
		texts(f, "", "9", "abc", "4");
		SwingUtilities.invokeAndWait(() -> f.setExtendedState(Frame.ICONIFIED));
		// NumLock on, then numpad 2, 3 and 1 by key code
		new ProcessBuilder("xdotool", "key", "Num_Lock").inheritIO().start().waitFor();
		// Gives NumLock time to take effect before the numpad keys.
		Thread.sleep(300);
		new ProcessBuilder("xdotool", "key", "88", "89", "87").inheritIO().start().waitFor();
		// the focused test field may take the typed digits
		waitFor(() -> texts(f).subList(1, 4).equals(List.of("0", "abc", "5")), "counted");
		waitFor(() -> f.isAlwaysOnTop() && f.getExtendedState() == Frame.NORMAL, "raised after the wrap");
		// The wrap raises the window on top; afterwards it goes back to minimized and not on top.
		waitFor(() -> !f.isAlwaysOnTop() && f.getExtendedState() == Frame.ICONIFIED, "minimized again");
	}

	@Test
	void resetAllOnlyAfterYes() throws Exception
	{
		final GR_BP_SKillCounter f = start(new StringBuilder());
		texts(f, "keep", "3", "4", "5");
		final AbstractButton reset = find(f, AbstractButton.class).get(0);
		// Uses invokeLater because the modal confirm dialog would block an invokeAndWait until it
		// was answered, which would leave no thread to answer it.
		SwingUtilities.invokeLater(reset::doClick);
		answer("No");
		// Nothing changes after No, so a fixed pause gives any reset time to show.
		Thread.sleep(300);
		assertEquals(List.of("keep", "3", "4", "5"), texts(f));
		SwingUtilities.invokeLater(reset::doClick);
		answer("Yes");
		waitFor(() -> texts(f).equals(List.of("keep", "0", "0", "0")), "reset");
	}

	@Test
	void checkBoxPinsWindow() throws Exception
	{
		final GR_BP_SKillCounter f = start(new StringBuilder());
		// The second button in layout order is the "Show window on top" box.
		final AbstractButton onTop = find(f, AbstractButton.class).get(1);
		SwingUtilities.invokeAndWait(onTop::doClick);
		assertTrue(f.isAlwaysOnTop());
		SwingUtilities.invokeAndWait(onTop::doClick);
		assertFalse(f.isAlwaysOnTop());
	}

	@Test
	void closeStoresCountersAndBounds() throws Exception
	{
		final GR_BP_SKillCounter f = start(new StringBuilder());
		texts(f, "x", "7", "8", "9");
		// Stored as window.bounds=40,50,400,220 and restored instead of packing.
		final Rectangle bounds = new Rectangle(40, 50, 400, 220);
		SwingUtilities.invokeAndWait(() -> f.setBounds(bounds));
		// Polled, because the window system may apply the bounds later.
		waitFor(() -> f.getBounds().equals(bounds), "moved");
		// Closing disposes the frame, which must write the settings before the restart reads them.
		SwingUtilities.invokeAndWait(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING)));
		assertFalse(f.isDisplayable());
		final GR_BP_SKillCounter again = start(new StringBuilder());
		// The counters come back from the file; the test field does not.
		assertEquals(List.of("", "7", "8", "9"), texts(again));
		assertEquals(bounds, again.getBounds());
	}

	@Test
	void updateCheckTellsOnlyOfNewerVersions() throws Exception
	{
		// Files under stubs/update, relative to the working folder, are expected to publish 0.0.4
		// for GR_BP_SKillCounter.
		System.setProperty(JcSmallUpdateChecker.PROPERTY_UPDATE_URL, new File("stubs/update").toURI().toString());
		// Runs on its own thread, since the modal update dialog keeps main from returning until OK
		// is pressed.
		final Thread main = new Thread(() -> assertDoesNotThrow(() -> start(new StringBuilder())));
		main.start();
		waitFor(() -> showing(JDialog.class) != null, "update dialog");
		final String message = find(showing(JDialog.class), JOptionPane.class).get(0).getMessage().toString();
		assertTrue(message.contains("0.0.4"), message);
		// The check runs before the frame is shown.
		assertNull(showing(GR_BP_SKillCounter.class), "window waits for OK");
		answer("OK");
		main.join(6000);
		closeAll();

		final StringBuilder out = new StringBuilder();
		// 0.0.3 against 0.0.3 gives 0 on each part, so no dialog appears and nothing is printed.
		Files.writeString(this.mHome.resolve("GR_BP_SKillCounter.properties"), "version=0.0.3\n");
		System.setProperty(JcSmallUpdateChecker.PROPERTY_UPDATE_URL, this.mHome.toUri().toString());
		start(out);
		assertEquals("", out.toString());
		assertNull(showing(JDialog.class));
		closeAll();

		// A missing folder makes the read fail, and the checker prints one line and carries on.
		System.setProperty(JcSmallUpdateChecker.PROPERTY_UPDATE_URL, this.mHome.resolve("missing").toUri().toString());
		start(out);
		// out holds both runs, and the equal-version run printed nothing.
		assertEquals(1, out.toString().lines().count(), out.toString());
		assertTrue(out.toString().startsWith("Update check failed"), out.toString());
	}
}
