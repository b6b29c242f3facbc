/*
 * Checks that each JcEInfoSound blocks in play() for at least its clip's length, that the thread
 * from playAsync() ends within five seconds, and that nothing reaches System.err meanwhile. It
 * also checks what JcEInfoSound_Test.main prints. Each test swaps a global stream and restores it.
 */
package jc.lib.sound.infosounds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Runs with the null sound device of stubs/alsa-null.conf (see pom.xml). play() prints what goes
 * wrong to System.err, so that stream is watched.
 */
class JcEInfoSoundTest
{
	@Test
	@Timeout(60)
	void everySoundPlaysToItsEnd() throws Exception
	{
		final PrintStream err = System.err;
		final ByteArrayOutputStream errors = new ByteArrayOutputStream();
		System.setErr(new PrintStream(errors, true));
		try
		{
			for (final JcEInfoSound s : JcEInfoSound.values())
			{
				final AudioInputStream in = AudioSystem.getAudioInputStream(s.getInputStream());
				// Clip length in milliseconds is frames times 1000 over frames per second, so
				// 22050 frames at 44100 per second gives 500.
				final long millis = in.getFrameLength() * 1000 / (long) in.getFormat().getFrameRate();
				assertTrue(millis > 0, s.name());
				final long start = System.currentTimeMillis();
				s.play();
				assertTrue(System.currentTimeMillis() - start >= millis, s + " returned before its end");
			}
			final Thread async = JcEInfoSound.SUCCESS.playAsync();
			async.join(5000);
			assertFalse(async.isAlive());
		}
		finally
		{
			// Restoring in finally keeps a failed assertion from leaving System.err redirected for
			// later tests.
			System.setErr(err);
		}
		assertEquals("", errors.toString());
	}

	@Test
	void testMainPrintsOneAndTwo()
	{
		final PrintStream out = System.out;
		final ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		JcEInfoSound_Test.main();
		System.setOut(out);
		// Carriage returns are dropped so the expected text matches on either line-ending style.
		assertEquals("1\n2\n", buf.toString().replace("\r", ""));
	}
}
