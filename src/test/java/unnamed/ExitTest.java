/*
 * Runs one emulated session whose tests depend on name order: the sound prompt answered with the
 * left soft key, exit from the main menu, then a second boot that must find the item counts, rank
 * table and stage progress in the record store.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import com.src.Midlet;

/** One session in order: the sound turned on at the prompt, then exit, then a restart that finds the saved data. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExitTest {

	@BeforeClass
	public static void start() throws Exception {
		boot();
		awaitTitle(-2);
		press(SOFT_LEFT);
	}

	@Test
	public void a_soundPromptLeftSoftKeyTurnsSoundOnAndOpensMainMenu() {
		awaitTitle(-3);
		assertTrue(SoundToggle.enabled);
	}

	@Test
	public void b_exitEndsTheMidlet() {
		Midlet midlet = Midlet.instance;
		// Entry 5 of the main menu exits, so the loop ends and run() destroys the MIDlet because
		// exitRequested is set.
		TitleMenuTest.open(5);
		await("the loop to end", () -> !GameTimer.running);
		assertTrue(midlet.exitRequested);
		await("the MIDlet to be destroyed", () -> MIDletBridge.getCurrentMIDlet() != midlet);
	}

	@Test
	public void c_savedDataSurvivesARestart() throws Exception {
		GameData.getInstance().store(1, 2, 3, 4, 5, 6, 7);
		GameData.getInstance().save();
		// 450 is below 500 and above 400 in the starting table, so it takes place 1 and is saved.
		HelpPanel.record(450);
		Progress.getInstance().unlock(5);
		// What the phone keeps in memory is gone after a restart.
		GameData.getInstance().store(0, 0, 0, 0, 0, 0, 0);
		LevelConfig.getInstance().scores[1] = 0;
		Progress.getInstance().unlockedStages[4] = 0;
		Midlet first = Midlet.instance;
		// A second boot keeps the home folder chosen by the first, so the restart opens the same
		// record store files.
		boot();
		assertNotSame(first, Midlet.instance);
		GameData data = GameData.getInstance();
		assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6, 7}, new int[] {data.redHearts, data.illusions, data.speeds, data.thunders, data.times, data.gifts, data.purchases});
		assertEquals("450", ((String[]) get(canvas.menu, "rankScores"))[1]);
		assertEquals(1, Progress.getInstance().unlockedStages[4]);
	}
}
