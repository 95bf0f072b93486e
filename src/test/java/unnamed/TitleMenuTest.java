/*
 * Checks each title menu item by key presses on one phone shared by every test. Each test starts
 * and ends on the main menu (title state -3). Private menu fields are read by name through get.
 * Locked stages are paid for by SMS through the Connection class, whose static paid flag decides
 * whether a send succeeds, so tests that set it restore it afterwards. StageTest reuses open,
 * moveToStage and confirmStage.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

/** The title menu's jobs, each from the main menu and back to it, on one phone started with the sound off. */
public class TitleMenuTest {

	@BeforeClass
	public static void start() throws Exception {
		bootToMainMenu();
	}

	/** Browses the main menu to item n and confirms it. */
	static void open(int n) {
		// Waiting for the main menu first means the browsing starts from the item list, whatever
		// screen the last step left.
		awaitTitle(-3);
		// Right wraps past the last item, so this loop reaches n from any starting item.
		while (canvas.menu.itemIndex != n) {
			press(RIGHT);
		}
		press(SELECT);
		// Once an item is opened, the title state equals the item's number.
		awaitTitle(n);
	}

	@Test
	public void soundPromptRightSoftKeyLeavesSoundOffAndOpensMainMenu() {
		awaitTitle(-3);
		assertFalse(SoundToggle.enabled);
	}

	@Test
	public void mainMenuItemsWrapAtBothEndsAndSpriteMoves() {
		awaitTitle(-3);
		while (canvas.menu.itemIndex != 0) {
			press(LEFT);
		}
		// Left from item 0 wraps to 6, so the menu has items 0 to 6. Down and up then act like
		// right and left.
		press(LEFT);
		assertEquals(6, canvas.menu.itemIndex);
		press(DOWN);
		assertEquals(0, canvas.menu.itemIndex);
		press(RIGHT);
		assertEquals(1, canvas.menu.itemIndex);
		press(UP);
		assertEquals(0, canvas.menu.itemIndex);
		Sprite sprite = canvas.menu.playerSprite;
		int x = sprite.getX();
		// The sprite moves without any key press, so only waiting shows that it animates.
		await("the sprite to move", () -> sprite.getX() != x);
	}

	@Test
	public void soundOptionYesAndNoSwitchTheSound() {
		open(2);
		// The left soft key answers yes and turns the sound on. The right soft key answers no.
		press(SOFT_LEFT);
		awaitTitle(-3);
		assertTrue(SoundToggle.enabled);
		open(2);
		press(SOFT_RIGHT);
		awaitTitle(-3);
		assertFalse(SoundToggle.enabled);
	}

	@Test
	public void introPagesStayInTheirBoundsEachWithTextAndBackReturns() {
		open(3);
		GameMenu menu = canvas.menu;
		// Pages are numbered from 1, and left on the first page stays there.
		press(LEFT);
		assertEquals(1, menu.pageIndex);
		// introPages + 1 is the last page. The loop presses right one time more than needed, to
		// show that the page stops at the last one.
		int last = menu.introPages + 1;
		assertTrue(last > 1);
		for (int i = 1; i <= last; ++i) {
			press(RIGHT);
		}
		assertEquals(last, menu.pageIndex);
		// The last page still shows text.
		Image image = Image.createImage(176, 220);
		// A mutable MIDP image starts all white, so any pixel that is not white after drawing the
		// last page means text was drawn on it.
		GameUtil.drawText(menu.introText, image.getGraphics(), 0, 0, menu.pageHeight, last, 0);
		int[] pixels = new int[176 * 220];
		image.getRGB(pixels, 0, 176, 0, 0, 176, 220);
		boolean drawn = false;
		for (int pixel : pixels) {
			// The mask drops the alpha byte so only the colour is compared.
			drawn |= (pixel & 0xffffff) != 0xffffff;
		}
		assertTrue(drawn);
		press(SOFT_RIGHT);
		awaitTitle(-3);
	}

	@Test
	public void infoShowsAllItsTextAndBackReturns() {
		open(4);
		StringBuffer shown = new StringBuffer();
		Vector lines = canvas.menu.infoText;
		for (int i = 0; i < lines.size(); ++i) {
			shown.append(lines.elementAt(i));
		}
		// The text wraps to at least three lines, and the joined lines must equal the whole
		// string, so the wrap drops nothing.
		assertTrue(lines.size() >= 3);
		assertEquals("\u5f00\u53d1\u5546\uff1a \u793a\u4f8b\u5f00\u53d1\u7ec4\u5ba2\u670d\u7535\u8bdd\uff1a000-0000-0000 \u5ba2\u670d\u90ae\u7bb1\uff1asupport@studio.example", shown.toString());
		press(SOFT_RIGHT);
		awaitTitle(-3);
	}

	@Test
	public void rankTableShowsTheSavedNamesAndScores() {
		open(1);
		assertArrayEquals(LevelConfig.getInstance().names, (String[]) get(canvas.menu, "rankNames"));
		// The table holds the scores as strings, shown in descending order.
		assertArrayEquals(new String[] {"500", "400", "300", "200", "100"}, (String[]) get(canvas.menu, "rankScores"));
		press(SELECT);
		awaitTitle(-3);
	}

	@Test
	public void stageSelectShowsLocksAndKeepsTheCursorInTheGrid() {
		open(0);
		GameMenu menu = canvas.menu;
		assertEquals(1, menu.unlockedStages[0]);
		assertEquals(0, menu.unlockedStages[11]);
		while ((Integer) get(menu, "selected") != 0) {
			press(LEFT);
		}
		// At stage 0, left and up stay on 0 because the cursor does not wrap around the grid.
		press(LEFT, UP);
		assertEquals(0, get(menu, "selected"));
		// Down stops at the bottom row, and right stops at 11, the last stage. Up from 11 gives 8,
		// so each row has three stages.
		press(DOWN, DOWN, DOWN, DOWN, RIGHT, RIGHT, RIGHT);
		assertEquals(11, get(menu, "selected"));
		// The cursor sits at stage 11's drawn position.
		assertArrayEquals(menu.stagePositions[11], new int[] {menu.cursorPos[0], menu.cursorPos[1], 0});
		press(UP);
		assertEquals(8, get(menu, "selected"));
		press(SOFT_RIGHT);
		awaitTitle(-3);
	}

	/** In the stage select, moves the cursor to the 0-based stage. */
	static void moveToStage(int index) {
		while ((Integer) get(canvas.menu, "selected") != index) {
			// Each right or left press is expected to move the selection one step toward the
			// wanted index.
			press((Integer) get(canvas.menu, "selected") < index ? RIGHT : LEFT);
		}
	}

	/** In the stage select, moves to the 0-based stage and confirms it: a locked one opens the SMS prompt. */
	static void confirmStage(int index) {
		moveToStage(index);
		press(SELECT);
		// subState 1 is the SMS prompt that a locked stage opens.
		assertEquals(1, get(canvas.menu, "subState"));
	}

	@Test
	public void lockedStageSmsPromptFailsUnpaidAndBackClearsIt() {
		open(0);
		int purchases = GameData.getInstance().purchases;
		confirmStage(10);
		assertEquals(1, GameUtil.pageNumber);
		// The prompt has one page: right stays on it.
		press(RIGHT);
		assertEquals(1, GameUtil.pageNumber);
		// Sending fails because the unpaid Connection throws an IOException, so SmsSender.failed
		// is set and nothing is unlocked or counted.
		press(SELECT);
		await("the failure", () -> SmsSender.failed);
		assertEquals(0, canvas.menu.unlockedStages[10]);
		assertEquals(purchases, GameData.getInstance().purchases);
		// Back clears both the failure and the prompt, and returns to the stage grid (subState 0).
		press(SOFT_RIGHT);
		assertEquals(0, get(canvas.menu, "subState"));
		assertFalse(SmsSender.failed || canvas.menu.sendingSms);
		press(SOFT_RIGHT);
		awaitTitle(-3);
	}

	@Test
	public void lockedStagesOpenBySmsWhenPaidAndEveryThirdPurchaseAddsAGiftPack() {
		open(0);
		GameData data = GameData.getInstance();
		// Gifts and purchases are reset to 0 and saved, keeping the item counts, so the count of
		// three purchases below starts from zero.
		data.store(data.redHearts, data.illusions, data.speeds, data.thunders, data.times, 0, 0);
		data.save();
		// A paid Connection lets the send succeed. The finally block restores it so later sends
		// still fail.
		Connection.paid = true;
		try {
			for (int stage = 1; stage <= 3; ++stage) {
				confirmStage(stage);
				press(SELECT);
				await("the purchase", () -> canvas.menu.smsSent);
				assertEquals(1, canvas.menu.unlockedStages[stage]);
				// Back closes the success prompt before the next stage is chosen.
				press(SOFT_RIGHT);
			}
		} finally {
			Connection.paid = false;
		}
		assertEquals(3, data.purchases);
		// Three purchases give one gift pack.
		assertEquals(1, data.gifts);
		press(SOFT_RIGHT);
		awaitTitle(-3);
	}
}
