package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;

/**
 * The title screen's player. Frames 0 and 1 of its image are its stride and frame 2 its attack. It glides
 * to the left on the ice by itself, and the move flags that GameMenu scripts add their own steps.
 */
public final class Sprite extends javax.microedition.lcdui.game.Sprite {

	// The layers that the title paints around the player: the player itself, and what stands in front.
	public static final LayerManager backLayer = new LayerManager();
	public static final LayerManager frontLayer = new LayerManager();
	public boolean moveUp;
	public boolean moveDown;
	public boolean moveRight;
	public boolean attack;
	// The blade's trail on the ice: the last points under the player's feet, as x, y pairs.
	private final int[] trail = new int[16];
	private int trailPoints;

	public Sprite(Image image, int frameWidth, int frameHeight, boolean mirrored) {
		super(image, frameWidth, frameHeight);
		if (mirrored) {
			this.setTransform(TRANS_MIRROR);
		}
		backLayer.append(this);
	}

	/** One step of the scripted moves at this animation frame; frame 0 starts a new trail, and time (ms) chooses the stride. */
	public final void animate(int frame, long time) {
		if (frame == 0) {
			this.trailPoints = 0;
		}
		// One pixel a frame across, one every other frame up or down.
		int dy = frame % 2 == 0 ? (this.moveDown ? 1 : 0) - (this.moveUp ? 1 : 0) : 0;
		this.move(this.moveRight ? 1 : -1, dy);
		System.arraycopy(this.trail, 0, this.trail, 2, this.trail.length - 2);
		this.trail[0] = this.getX() + this.getWidth() / 2;
		this.trail[1] = this.getY() + this.getHeight();
		this.trailPoints = Math.min(this.trailPoints + 1, this.trail.length / 2);
		this.setFrame(this.attack ? 2 : (int)(time / 150 % 2));
	}

	public final void paintBack(Graphics g) {
		g.setColor(16777215);
		for (int i = 2; i < this.trailPoints * 2; i += 2) {
			g.drawLine(this.trail[i - 2], this.trail[i - 1], this.trail[i], this.trail[i + 1]);
		}
	}

	/** The blade's swing, while it attacks. */
	public final void paintFront(Graphics g) {
		if (this.attack) {
			g.setColor(16777088);
			g.drawArc(this.getX() + this.getWidth() - 12, this.getY() + 8, 24, 24, -60, 120);
		}
	}

	public final void paintShadow(Graphics g) {
		g.setColor(4210752);
		g.fillArc(this.getX() + 6, this.getY() + this.getHeight() - 2, this.getWidth() - 12, 6, 0, 360);
	}

	public final void release() {
		backLayer.remove(this);
	}
}
