package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/** The sound switch. On, it loops a background music; where the phone has no audio output it still switches. */
public final class SoundToggle {

	public static boolean enabled;
	private static Player player;

	/** Switches the sound on and loops music number n (/com/res/music/n.mid). */
	public static void turnOn(int n) {
		enabled = true;
		try {
			player = Manager.createPlayer(SoundToggle.class.getResourceAsStream("/com/res/music/" + n + ".mid"), "audio/midi");
			player.setLoopCount(-1);
			player.start();
		} catch (Exception e) {
			// No audio output: the switch is on without music.
			player = null;
		}
	}

	/** Switches the sound off and stops the music; n is the music number, as for turnOn. */
	public static void turnOff(int n) {
		enabled = false;
		if (player != null) {
			player.close();
			player = null;
		}
	}
}
