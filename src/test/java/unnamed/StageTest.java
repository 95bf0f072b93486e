/*
 * Drives whole stages by key presses on a phone booted to the main menu. Each test goes from the
 * stage select through the level screen (44) into the play, then ends at a level clear (19), a
 * loss (11), a game clear (119) or the system menu (15), and finishes on the title's main menu
 * (-3) so the next test can start from there. With Play's handleKey, the select key wins a stage
 * and adds 3 points for each second left, so expected scores are worked out from the clock. The
 * helpers enterStage, play and leave are shared by these tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** A stage's jobs, each started from the title's stage select and ended back on the title. */
public class StageTest {

	@BeforeClass
	public static void start() throws Exception {
		bootToMainMenu();
	}

	/** Confirms stage n in the stage select: its level screen opens. */
	static void enterStage(int n) {
		TitleMenuTest.open(0);
		// The stage select counts stages from 0, while stage numbers here start at 1.
		TitleMenuTest.moveToStage(n - 1);
		press(SELECT);
		awaitScreen(44);
	}

	/** OK on the level screen starts the play. */
	static void play() {
		press(SELECT);
		awaitPlay();
	}

	/** From the play, the system menu's fourth item leaves the stage. */
	static void leave() {
		press(SOFT_RIGHT);
		awaitScreen(15);
		// A cursor y of 137 marks the fourth item. Stepping down until it is reached works from
		// any row the cursor was left on.
		while ((Integer) get(canvas.screen, "menuCursorY") != 137) {
			press(DOWN);
		}
		press(SELECT);
	}

	@Test
	public void levelScreenShowsItsNumberAndOkStartsThePlay() {
		// A leftover score of 50 shows that entering a stage resets the score to 0.
		PlayerStats.score = 50;
		enterStage(1);
		assertEquals(1, GameState.stage);
		assertEquals(1, GameState.level);
		assertEquals(0, PlayerStats.score);
		assertEquals("\u7b2c1 \u5173", MenuScreen.levelLabel);
		play();
		assertSame(canvas.play, GameState.itemHandler);
		int time = canvas.play.time;
		// Play.update counts time down once a second, so seeing it drop from the captured value
		// proves the play loop is running.
		await("the clock", () -> canvas.play.time < time);
		leave();
		awaitTitle(-3);
	}

	@Test
	public void systemMenuResumesSwitchesMusicShowsTheIntroAndLeaves() {
		enterStage(1);
		play();
		Play play = canvas.play;
		press(SOFT_RIGHT);
		awaitScreen(15);
		// The first item resumes the stage, and the same Play object is kept rather than a new one
		// started.
		press(SELECT);
		awaitPlay();
		assertSame(play, canvas.play);
		press(SOFT_RIGHT);
		awaitScreen(15);
		// The second item switches the sound each time it is confirmed: on from the boot's off
		// state, then off again.
		press(DOWN, SELECT);
		assertTrue(SoundToggle.enabled);
		press(SELECT);
		assertFalse(SoundToggle.enabled);
		press(DOWN, SELECT);
		awaitScreen(2);
		// The intro opened from the system menu pages with right, and its back key returns to the
		// system menu.
		press(RIGHT);
		assertEquals(2, canvas.screen.pageIndex);
		press(SOFT_RIGHT);
		awaitScreen(15);
		// Score 0 is below the rank table: straight to the title.
		press(DOWN, SELECT);
		awaitTitle(-3);
	}

	@Test
	public void levelClearOpensTheNextLevelAndExitEntersTheScoreInTheRank() {
		enterStage(1);
		play();
		press(SELECT);
		awaitScreen(19);
		// The score was reset to 0 on entry, so after the win it equals 3 points for each second
		// left.
		assertEquals(3 * canvas.play.time, PlayerStats.score);
		// Winning stage 1 unlocks the next stage, which is index 1.
		assertEquals(1, Progress.getInstance().unlockedStages[1]);
		press(SELECT);
		awaitScreen(44);
		assertEquals(2, GameState.level);
		assertEquals("\u7b2c2 \u5173", MenuScreen.levelLabel);
		play();
		// The expected score is taken before select, because the win adds 3 points for each second
		// left at that moment.
		int score = PlayerStats.score + 3 * canvas.play.time;
		press(SELECT);
		awaitScreen(19);
		assertEquals(score, PlayerStats.score);
		// The second item exits. A score above the table's top opens the rank entry (43) at place
		// 0.
		press(DOWN, SELECT);
		awaitScreen(43);
		assertEquals(score, LevelConfig.getInstance().scores[0]);
		assertEquals(HelpPanel.PLAYER_NAME, LevelConfig.getInstance().names[0]);
		assertEquals(0, get(canvas.screen.helpPanel, "place"));
		press(SELECT);
		TitleMenuTest.open(1);
		assertEquals(String.valueOf(score), ((String[]) get(canvas.menu, "rankScores"))[0]);
		press(SELECT);
		awaitTitle(-3);
	}

	@Test
	public void loseRetriesTheSameLevelFromScoreZeroAndExitBelowTheTableGoesToTheTitle() {
		enterStage(1);
		play();
		Play play = canvas.play;
		PlayerStats.score = 60;
		// With 1 second left, the next once-a-second tick reaches 0, and Play.update opens the
		// lost screen (11).
		play.time = 1;
		awaitScreen(11);
		// Retrying sets the score back to 0 and reopens the same level's screen with a new Play
		// object.
		press(SELECT);
		assertEquals(0, PlayerStats.score);
		awaitScreen(44);
		assertEquals(1, GameState.level);
		play();
		assertNotSame(play, canvas.play);
		canvas.play.time = 1;
		awaitScreen(11);
		press(DOWN, SELECT);
		awaitTitle(-3);
	}

	@Test
	public void gameClearAfterStageTwelveShowsTheStoryAndBackLeaves() {
		// The gift unlocks every stage, so stage 12 can be entered without paying.
		Progress.getInstance().applyGift();
		enterStage(12);
		play();
		// 10 seconds left make 30 points, below the rank table.
		canvas.play.time = 10;
		// At level 12 the win opens the game clear (119) instead of unlocking a next stage.
		press(SELECT);
		awaitScreen(119);
		await("the story laid out", () -> !GameUtil.textData.isEmpty());
		press(SOFT_RIGHT);
		awaitTitle(-3);
	}
}
