/*
 * Maps each named notification sound to a bundled WAV resource. play blocks until the clip ends,
 * and playAsync runs it on a daemon thread.
 */
package jc.lib.sound.infosounds;

import java.io.BufferedInputStream;
import java.io.InputStream;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

public enum JcEInfoSound {
	CHECKING,
	COMPLETE,
	COMPLETED,
	ENDED,
	FAILURE,
	PROCESS_COMPLETED,
	READY,
	SEARCHING,
	STARTING,
	SUCCESS,
	USER_INPUT_REQUIRED,
	SYSTEM_READY,
	WORKING;
	
	public InputStream getInputStream() {
		// The path is relative to this enum's package, e.g. USER_INPUT_REQUIRED resolves to
		// res/user-input-required.wav.
		final String loc = "res/"+this.name().toLowerCase().replace("_", "-")+".wav";
		return new BufferedInputStream(getClass().getResourceAsStream(loc));
	}

	public Thread playAsync() {
		final Thread returnMe = new Thread(()->play(), getClass().getSimpleName()+" player thread for "+name());
		// As a daemon, it cannot keep the JVM alive, so exiting may cut playback short.
		returnMe.setDaemon(true);
		returnMe.start();
		return returnMe;
	}

	
	public void play() {
		try (AudioInputStream audioInputStream = AudioSystem.getAudioInputStream(getInputStream());) {
			try (Clip clip = AudioSystem.getClip();) {
				final JcLineListener ll = new JcLineListener(); 
				clip.addLineListener(ll);
				clip.open(audioInputStream);
				clip.start();
				// Closing the clip stops playback, so the wait must come before the block ends.
				ll.waitUntilDone();
			}
		} catch (Exception e) {
			// Failures are only printed, and callers get no exception.
			e.printStackTrace();
		}
	}

}
