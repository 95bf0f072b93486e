/*
 * Confirms that title item 6 ends GameTimer's loop without the MIDlet asking to exit, so the same
 * Midlet stays MicroEmulator's current one.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static unnamed.Phone.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.src.Midlet;

public class StopLoopTest {

	@Test
	public void itemSixStopsTheGameLoopOnly() throws Exception {
		bootToMainMenu();
		TitleMenuTest.open(6);
		await("the loop to end", () -> !GameTimer.running);
		assertFalse(Midlet.instance.exitRequested);
		assertSame(Midlet.instance, MIDletBridge.getCurrentMIDlet());
	}
}
