package unnamed;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Test helper: the MIDlet started in a headless MicroEmulator, its keys and its state. */
final class Phone {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
	static GameTimer canvas;

	/** Starts com.src.Midlet; its record stores are files under a home folder of this JVM's own. */
	static void boot() throws Exception {
		if (canvas == null) {
			System.setProperty("user.home", Files.createTempDirectory("phone").toString());
		}
		Headless.main(new String[] {"--rms", "file", "--appclassloader", "system", "com.src.Midlet"});
		await("the title", () -> MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent() instanceof GameTimer
				&& ((GameTimer) MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent()).menu != null);
		canvas = (GameTimer) MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
	}

	/** Starts the MIDlet and leaves the sound off at its prompt: the main menu opens. */
	static void bootToMainMenu() throws Exception {
		boot();
		awaitTitle(-2);
		press(SOFT_RIGHT);
	}

	/** Presses each key as the emulator's keypad does, and waits for a whole frame after the loop took it. */
	static void press(int... keys) {
		for (int key : keys) {
			long tick = GameTimer.ticks;
			MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
			await("key " + key, () -> !GameTimer.running || GameTimer.ticks >= tick + 3);
		}
	}

	static void await(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("waited for " + what);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until the title menu shows state and takes keys. */
	static void awaitTitle(int state) {
		await("title state " + state, () -> canvas.menu != null && get(canvas.menu, "state").equals((byte) state) && GameUtil.menuActive);
	}

	/** Waits until MenuScreen shows state, fully open, and a whole frame of it has been drawn. */
	static void awaitScreen(int state) {
		await("screen state " + state, () -> canvas.menu == null && GameState.running && get(canvas.screen, "state").equals((byte) state)
				&& GameUtil.frameReady == 1);
		long tick = GameTimer.ticks;
		await("a frame of screen state " + state, () -> GameTimer.ticks >= tick + 2);
	}

	/** Waits until the play runs with no MenuScreen open. */
	static void awaitPlay() {
		await("the play", () -> canvas.menu == null && !GameState.running && canvas.play != null);
	}

	static Object get(Object object, String name) {
		try {
			Field field = object.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(object);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
