package unnamed;

import com.src.Midlet;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The full-screen canvas whose thread is the game loop. Each frame takes the keys pressed since the last
 * one, then updates and draws, all in the loop's thread, into a buffer that paint shows. It runs the title
 * menu, and a stage: MenuScreen's screens over the play.
 */
public final class GameTimer extends Canvas implements Runnable {

	public static final int FRAME_TIME = 50;
	public static long ticks;
	public static boolean running;
	private final Vector keys = new Vector();
	private final Image buffer = Image.createImage(176, 220);
	GameMenu menu;
	MenuScreen screen;
	Play play;
	// The MenuScreen state that the loop opened last.
	private byte screenState;

	public GameTimer() {
		this.setFullScreenMode(true);
	}

	public final void run() {
		running = true;
		this.menu = new GameMenu((byte)-2);
		Graphics g = this.buffer.getGraphics();
		while (running) {
			long start = System.currentTimeMillis();
			++ticks;
			this.handleKeys();
			this.update();
			this.draw(g);
			this.repaint();
			this.serviceRepaints();
			long rest = FRAME_TIME - (System.currentTimeMillis() - start);
			if (rest > 0) {
				try {
					Thread.sleep(rest);
				} catch (InterruptedException e) {
				}
			}
		}
		if (Midlet.instance.exitRequested) {
			Midlet.instance.notifyDestroyed();
		}
	}

	protected void keyPressed(int key) {
		synchronized (this.keys) {
			this.keys.addElement(new Integer(key));
		}
	}

	protected void paint(Graphics g) {
		g.drawImage(this.buffer, 0, 0, 0);
	}

	private void handleKeys() {
		while (true) {
			int key;
			synchronized (this.keys) {
				if (this.keys.isEmpty()) {
					return;
				}
				key = ((Integer)this.keys.elementAt(0)).intValue();
				this.keys.removeElementAt(0);
			}
			if (this.menu != null) {
				this.menu.handleKey(key);
			} else if (GameState.running) {
				if (this.screen.handleKey(key) == 1) {
					this.screen.release();
					this.screen = null;
					this.play = null;
					GameState.itemHandler = null;
					this.menu = new GameMenu((byte)-3);
				}
			} else {
				this.openScreen(this.play.handleKey(key));
			}
		}
	}

	private void update() {
		if (this.menu != null) {
			// 100: start stage GameState.stage, as a new game.
			if (this.menu.update() == 100) {
				this.menu.dispose();
				this.menu = null;
				PlayerStats.score = 0;
				this.screen = new MenuScreen();
				this.openLevel(GameState.stage);
			}
		} else if (!GameState.running) {
			this.openScreen(this.play.update());
		}
	}

	private void draw(Graphics g) {
		if (this.menu != null) {
			this.menu.paint(g);
			return;
		}
		if (this.play != null) {
			this.play.paint(g);
		} else {
			g.setColor(0);
			g.fillRect(0, 0, 176, 220);
		}
		if (GameState.running) {
			this.screen.paint(g);
			if (!GameState.running) {
				this.screenClosed();
			}
		}
	}

	/** Opens MenuScreen's state; -1 opens nothing. */
	private void openScreen(int state) {
		if (state < 0) {
			return;
		}
		this.screen.switchState((byte)state);
		this.screenState = (byte)state;
		GameState.running = true;
	}

	private void openLevel(int level) {
		GameState.level = level;
		this.play = null;
		GameState.itemHandler = null;
		this.openScreen(44);
	}

	/**
	 * MenuScreen handed control back: after the level screen the play starts, after level clear (80) the
	 * next level and after lose (122) the same one open at the level screen; after the system menu or the
	 * props the play goes on.
	 */
	private void screenClosed() {
		switch (this.screenState) {
			case 44: {
				this.play = new Play();
				GameState.itemHandler = this.play;
				break;
			}
			case 19: {
				if (this.screen.chosenAction == 80) {
					this.openLevel(GameState.level + 1);
				}
				break;
			}
			case 11: {
				if (this.screen.chosenAction == 122) {
					this.openLevel(GameState.level);
				}
				break;
			}
		}
	}
}
