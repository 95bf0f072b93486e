/*
 * Checks four low-level rules by calling the static helpers and singletons directly, on a phone
 * booted once for the class: the window's open and close animation, text wrapping, placing a score
 * in the five-entry rank table, and saving items and unlocked stages to the record stores. The
 * tests share this static state, so each one first resets what it reads or checks values relative
 * to what it sets.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static unnamed.Phone.boot;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that the jobs rest on, on a started phone (its fonts and record stores) left at the sound prompt. */
public class RulesTest {

	@BeforeClass
	public static void start() throws Exception {
		boot();
	}

	@Test
	public void windowGrowsToItsHalfSizesThenShrinksAfterAKeyAndReportsItClosed() {
		// An off-screen 176 by 220 image, the screen size Play paints, gives drawWindow a Graphics
		// without needing a display.
		Graphics g = Image.createImage(176, 220).getGraphics();
		// The offsets and frame flag are static and shared, so they are zeroed here to start the
		// growth from a known state.
		GameUtil.offsetX = 0;
		GameUtil.offsetY = 0;
		GameUtil.frameReady = 0;
		int[] results = new int[4];
		for (int i = 0; i < 4; ++i) {
			// Each call is one frame. With a step of 5, offsetY goes 0, 5, 10, 15, 20 over the
			// four calls, and offsetX stops at 10 after two. The -1 results mean the window is
			// still open.
			results[i] = GameUtil.drawWindow(g, 10, 20, 5);
		}
		assertArrayEquals(new int[] {-1, -1, -1, -1}, results);
		assertArrayEquals(new int[] {10, 20, 1}, new int[] {GameUtil.offsetX, GameUtil.offsetY, GameUtil.frameReady});
		// A key click starts the closing pass, which takes four frames, and only the last frame
		// returns 1.
		GameUtil.keyClick = true;
		for (int i = 0; i < 4; ++i) {
			results[i] = GameUtil.drawWindow(g, 10, 20, 5);
		}
		assertArrayEquals(new int[] {-1, -1, -1, 1}, results);
		assertEquals(0, GameUtil.frameReady);
		assertEquals(false, GameUtil.keyClick);
	}

	@Test
	public void wrapBreaksAtNewlinesAndWidthAndNeverStartsALineWithAGivenCharacter() {
		// The width of exactly four 'a' characters forces a break after the fourth character,
		// whatever the font.
		int width = GameUtil.font.stringWidth("aaaa");
		// At width 1000 the text never overflows, so only the newline splits it.
		assertEquals(lines("ab", "cd"), GameUtil.wrapText("ab\ncd", 1000, ""));
		assertEquals(lines("aaaa", "?b"), GameUtil.wrapText("aaaa?b", width, ""));
		// Listing "?" keeps it on the first line even though that line is then wider than the
		// limit.
		assertEquals(lines("aaaa?", "b"), GameUtil.wrapText("aaaa?b", width, "?"));
	}

	/**
	 * wrapText's result is compared as a Vector, and Vector equality compares the elements in
	 * order.
	 */
	private static Vector lines(String... lines) {
		Vector vector = new Vector();
		for (String line : lines) {
			vector.addElement(line);
		}
		return vector;
	}

	@Test
	public void newRankEntryTakesItsPlaceAtTheTopMiddleAndBottomAndAScoreBelowStaysOut() {
		LevelConfig table = LevelConfig.getInstance();
		// record returns the 0-based place. 600 beats the top score of 500, so it enters at place
		// 0.
		assertEquals(0, HelpPanel.record(600));
		assertEquals(3, HelpPanel.record(350));
		// A tie with the last score of 300 takes place 4 and pushes the old entry out. 299 is
		// below every entry, so it gets 5 and is not entered.
		assertEquals(4, HelpPanel.record(300));
		assertEquals(5, HelpPanel.record(299));
		assertArrayEquals(new int[] {600, 500, 400, 350, 300}, table.scores);
		String none = "\u65e0\u540d";
		String player = HelpPanel.PLAYER_NAME;
		// Each name moves with its score. Only the three places filled here hold the player's
		// name.
		assertArrayEquals(new String[] {player, none, none, player, player}, table.names);
	}

	@Test
	public void savedDataAndStagesRoundTripAndTheGiftOpensEveryStage() {
		GameData data = GameData.getInstance();
		data.store(1, 2, 3, 4, 5, 6, 7);
		LevelConfig.getInstance().names[4] = "x";
		data.save();
		// Zeroing the counts in memory before load proves that load reads them back from storage.
		data.store(0, 0, 0, 0, 0, 0, 0);
		LevelConfig.getInstance().names[4] = "y";
		data.load();
		assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6, 7}, new int[] {data.redHearts, data.illusions, data.speeds, data.thunders, data.times, data.gifts, data.purchases});
		// The rank names are saved and loaded together with the item counts.
		assertEquals("x", LevelConfig.getInstance().names[4]);

		Progress progress = Progress.getInstance();
		progress.load();
		assertArrayEquals(new int[] {1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, progress.unlockedStages);
		// unlock takes a 1-based stage number, so 12 sets index 11. The load after clearing it
		// shows that unlock also writes the change to storage.
		progress.unlock(12);
		progress.unlockedStages[11] = 0;
		progress.load();
		assertEquals(1, progress.unlockedStages[11]);
		progress.applyGift();
		progress.load();
		assertArrayEquals(new int[] {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1}, progress.unlockedStages);
	}
}
