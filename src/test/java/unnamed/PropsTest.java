/*
 * Drives the in-stage prop screen (MenuScreen state 120) in the emulator: each test saves item
 * counts through GameData, enters stage 1, opens the props from the play with the left soft key,
 * acts on a row and leaves back to the main menu (title state -3), which is where the next test
 * starts.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

/** The prop screen's jobs, on counts saved before the stage starts; each ends back on the title. */
public class PropsTest {

	@BeforeClass
	public static void start() throws Exception {
		bootToMainMenu();
	}

	/** Saves the counts, enters stage 1 and opens the prop screen from the play. */
	static void openProps(int redHearts, int illusions, int speeds, int thunders, int times, int gifts) {
		// The purchase count stays as it is, so the SMS test compares against what earlier tests
		// left.
		GameData.getInstance().store(redHearts, illusions, speeds, thunders, times, gifts, GameData.getInstance().purchases);
		GameData.getInstance().save();
		StageTest.enterStage(1);
		StageTest.play();
		press(SOFT_LEFT);
		awaitScreen(120);
	}

	/**
	 * Presses down until the selector holds row; rows seen here are 9, 31, 53, 97 and 119, and up
	 * from 9 wraps to 119.
	 */
	static void selectRow(int row) {
		while (canvas.screen.itemSelector != row) {
			press(DOWN);
		}
	}

	static int[] counts() {
		GameData data = GameData.getInstance();
		return new int[] {data.redHearts, data.illusions, data.speeds, data.thunders, data.times, data.gifts};
	}

	@Test
	public void propScreenShowsTheSixCountsWrapsAndScrollsTheDescription() {
		openProps(1, 2, 3, 4, 5, 6);
		MenuScreen screen = canvas.screen;
		assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6},
				new int[] {screen.redHeartCount, screen.illusionCount, screen.speedCount, screen.thunderCount, screen.timeCount, screen.giftCount});
		press(UP);
		assertEquals(119, screen.itemSelector);
		press(DOWN, DOWN, DOWN);
		assertEquals(53, screen.itemSelector);
		await("the description to scroll", () -> screen.descScroll > 0);
		press(SOFT_RIGHT);
		awaitPlay();
		StageTest.leave();
		awaitTitle(-3);
	}

	@Test
	public void usingAnItemLowersItsSavedCountAndAppliesItsEffect() {
		openProps(1, 1, 1, 1, 1, 0);
		Play play = canvas.play;
		play.health = 10;
		press(SELECT);
		awaitPlay();
		assertEquals(Play.FULL_HEALTH, play.health);
		int time = play.time;
		press(SOFT_LEFT);
		awaitScreen(120);
		selectRow(97);
		press(SELECT);
		awaitPlay();
		assertTrue(play.time >= time + 99);
		press(SOFT_LEFT);
		awaitScreen(120);
		selectRow(31);
		press(SELECT);
		awaitPlay();
		assertEquals(Play.EFFECT_TIME, play.shield);
		await("the shield to count down", () -> play.shield < Play.EFFECT_TIME);
		// Reloading shows each use was saved: the heart, illusion and time counts fall from 1 to 0
		// while speed and thunder stay at 1.
		GameData.getInstance().load();
		assertArrayEquals(new int[] {0, 0, 1, 1, 0, 0}, counts());
		StageTest.leave();
		awaitTitle(-3);
	}

	@Test
	public void giftPackAddsThirtyOfEachAndOpensEveryStage() {
		openProps(0, 1, 0, 0, 0, 1);
		// Up reaches the gift row, 119; the pack adds 30 of each item, taking the illusion count
		// from 1 to 31.
		press(UP, SELECT);
		assertArrayEquals(new int[] {30, 31, 30, 30, 30, 0}, counts());
		// With no pack left the key does nothing.
		press(SELECT);
		assertArrayEquals(new int[] {30, 31, 30, 30, 30, 0}, counts());
		press(SOFT_RIGHT);
		awaitPlay();
		StageTest.leave();
		TitleMenuTest.open(0);
		assertArrayEquals(new int[] {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1}, canvas.menu.unlockedStages);
		press(SOFT_RIGHT);
		awaitTitle(-3);
	}

	@Test
	public void zeroCountOpensTheSmsPageAndNegativeCountDoesNeither() {
		openProps(0, -1, 0, 0, 0, 0);
		// A heart count of 0 opens the SMS page (subState 2); an illusion count of -1 opens
		// nothing and leaves the count at -1.
		press(SELECT);
		assertEquals(2, MenuScreen.subState);
		press(SOFT_RIGHT);
		assertEquals(1, MenuScreen.subState);
		press(DOWN, SELECT);
		assertEquals(1, MenuScreen.subState);
		assertTrue(GameState.running);
		assertEquals(-1, GameData.getInstance().illusions);
		press(SOFT_RIGHT);
		awaitPlay();
		StageTest.leave();
		awaitTitle(-3);
	}

	@Test
	public void buyingBySmsFailsUnpaidAndWhenPaidAddsTheItemsAndAGiftPackEveryThirdPurchase() {
		openProps(0, 0, 0, 0, 0, 0);
		int purchases = GameData.getInstance().purchases;
		press(SELECT, SELECT);
		await("the failure", () -> SmsSender.failed);
		press(SOFT_RIGHT);
		assertEquals(0, GameData.getInstance().redHearts);
		// Sends fail while Connection.paid is false, as the first attempt shows; finally resets
		// it, so later tests send unpaid again.
		Connection.paid = true;
		try {
			int[] rows = {9, 31, 53};
			for (int row : rows) {
				selectRow(row);
				press(SELECT, SELECT);
				await("the purchase", () -> canvas.screen.smsSent);
				press(SOFT_RIGHT);
			}
		} finally {
			Connection.paid = false;
		}
		// The three paid purchases leave 10 hearts, 20 illusions, 20 thunders and one gift pack.
		assertArrayEquals(new int[] {10, 20, 0, 20, 0, 1}, counts());
		assertEquals(purchases + 3, GameData.getInstance().purchases);
		press(SOFT_RIGHT);
		awaitPlay();
		StageTest.leave();
		awaitTitle(-3);
	}
}
