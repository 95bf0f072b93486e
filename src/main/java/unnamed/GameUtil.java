package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shared drawing and screen-change helpers of both menus. The static textBox is the one instance: a box
 * that lays a text out once and paints it.
 */
public final class GameUtil {

	public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static final Font gameFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	public static final int centerX = 88;
	public static final int centerY = 110;
	// The title menu's screen change: menuActive false queues a state, drawOverlay plays the transition
	// and then sets hasPendingState for GameMenu.update().
	public static boolean menuActive = true;
	public static boolean hasPendingState;
	private static int overlayFrame;
	// MenuScreen's window: its centre, its current half sizes, whether it is fully open (1) and whether
	// a key has asked it to close.
	public static int savedCenterX = centerX;
	public static int savedCenterY = centerY;
	public static int offsetX;
	public static int offsetY;
	public static int frameReady;
	public static boolean keyClick;
	// The page of the SMS prompt, from 1.
	public static int pageNumber = 1;
	public static Image buttonNextImage = loadImage("/com/res/menu/next.png");
	public static Image buttonPrevImage = loadImage("/com/res/menu/prev.png");
	public static Image cursorImage = loadImage("/com/res/menu/cursor.png");
	public static final GameUtil textBox = new GameUtil();
	public static final Vector textData = new Vector();
	private String boxText;
	private Vector boxLines;
	private int boxX;
	private int boxY;
	private int boxWidth;
	private int boxHeight;

	public static Image loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch (IOException e) {
			throw new RuntimeException(path);
		}
	}

	/**
	 * While a state is queued, two black bands close over the screen in six frames; then the state is
	 * released to update() and keys are taken again.
	 */
	public static void drawOverlay(Graphics g) {
		if (menuActive) {
			return;
		}
		++overlayFrame;
		int height = 110 * overlayFrame / 6;
		g.setColor(0);
		g.fillRect(0, 0, 176, height);
		g.fillRect(0, 220 - height, 176, height);
		if (overlayFrame >= 6) {
			overlayFrame = 0;
			hasPendingState = true;
			menuActive = true;
		}
	}

	/** Lines broken at each '\n' and at the pixel width in font; a character of chars never starts a line. */
	public static Vector wrapText(String text, int width, String chars) {
		return wrap(text, width, chars, font, new Vector());
	}

	private static Vector wrap(String text, int width, String chars, Font f, Vector lines) {
		int start = 0;
		int lineWidth = 0;
		for (int i = 0; i < text.length(); ++i) {
			char c = text.charAt(i);
			if (c == '\n') {
				lines.addElement(text.substring(start, i));
				start = i + 1;
				lineWidth = 0;
				continue;
			}
			int w = f.charWidth(c);
			if (lineWidth + w > width && i > start && chars.indexOf(c) < 0) {
				lines.addElement(text.substring(start, i));
				start = i;
				lineWidth = 0;
			}
			lineWidth += w;
		}
		if (start < text.length()) {
			lines.addElement(text.substring(start));
		}
		return lines;
	}

	private static int linesPerPage(int height) {
		return Math.max(1, height / font.getHeight());
	}

	/** The number of pages after the first that the lines fill, pages being height pixels high. */
	public static int pageCount(Vector lines, int height) {
		return (lines.size() - 1) / linesPerPage(height);
	}

	/** Draws page number page (from 1) of the lines in font, pages being height pixels high. */
	public static void drawText(Vector lines, Graphics g, int x, int y, int height, int page, int anchor) {
		g.setFont(font);
		int perPage = linesPerPage(height);
		int first = (page - 1) * perPage;
		drawRange(lines, g, x, y, first, Math.min(lines.size(), first + perPage), anchor);
	}

	/** Draws all the lines in the current font. */
	public static void drawText(Vector lines, Graphics g, int x, int y) {
		drawRange(lines, g, x, y, 0, lines.size(), 0);
	}

	private static void drawRange(Vector lines, Graphics g, int x, int y, int from, int to, int anchor) {
		for (int i = from; i < to; ++i) {
			g.drawString((String)lines.elementAt(i), x, y + (i - from) * g.getFont().getHeight(), anchor);
		}
	}

	/**
	 * Draws the lines clipped to the box and shifted up by offset. Returns how far they can scroll: their
	 * height less the box's, negative when they fit.
	 */
	private static int drawClipped(Graphics g, Vector lines, int x, int y, int width, int height, int offset) {
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		g.clipRect(x, y, width, height);
		drawRange(lines, g, x, y - offset, 0, lines.size(), 0);
		g.setClip(clipX, clipY, clipWidth, clipHeight);
		return lines.size() * g.getFont().getHeight() - height;
	}

	/** The text wrapped in the box in the current font and drawn by drawClipped; colour -1 keeps the current one. */
	public static int scrollText(Graphics g, String text, int x, int y, int width, int height, int color, int offset) {
		if (color != -1) {
			g.setColor(color);
		}
		return drawClipped(g, wrap(text, width, "", g.getFont(), new Vector()), x, y, width, height, offset);
	}

	/**
	 * Draws value with the digit images, one every spacing pixels, moved left where it would leave the
	 * screen. A minus sign has no image and leaves its place empty.
	 */
	public static void drawNumber(Graphics g, Image[] digits, int x, int y, int value, int spacing) {
		String text = String.valueOf(value);
		int right = x + (text.length() - 1) * spacing + digits[0].getWidth();
		if (right > 176) {
			x -= right - 176;
		}
		for (int i = 0; i < text.length(); ++i) {
			if (text.charAt(i) != '-') {
				g.drawImage(digits[text.charAt(i) - '0'], x + i * spacing, y, 0);
			}
		}
	}

	/**
	 * MenuScreen's window, in the current colour. After switchState it grows from the saved centre by step
	 * a frame to the half sizes and then sets frameReady to 1. Once keyClick is set it shrinks again, and
	 * returns 1 when it is closed; otherwise -1.
	 */
	public static int drawWindow(Graphics g, int halfWidth, int halfHeight, int step) {
		if (keyClick) {
			frameReady = 0;
			offsetX = Math.max(0, offsetX - step);
			offsetY = Math.max(0, offsetY - step);
		} else if (frameReady == 0) {
			offsetX = Math.min(halfWidth, offsetX + step);
			offsetY = Math.min(halfHeight, offsetY + step);
			if (offsetX == halfWidth && offsetY == halfHeight) {
				frameReady = 1;
			}
		}
		g.fillRect(savedCenterX - offsetX, savedCenterY - offsetY, offsetX * 2, offsetY * 2);
		if (keyClick && offsetX == 0 && offsetY == 0) {
			keyClick = false;
			return 1;
		}
		return -1;
	}

	/** Forgets the laid-out text, so that the next show lays it out again. */
	public final void clear() {
		if (this.boxLines != null) {
			this.boxLines.removeAllElements();
		}
		this.boxText = null;
	}

	/** Sets the text and the box it is laid out in, into lines, on the next paint. */
	public final void show(String text, Vector lines, int x, int y, int width, int height) {
		this.boxText = text;
		this.boxLines = lines;
		this.boxX = x;
		this.boxY = y;
		this.boxWidth = width;
		this.boxHeight = height;
	}

	public final void paint(Graphics g, int color) {
		if (this.boxText == null) {
			return;
		}
		if (this.boxLines.isEmpty()) {
			wrap(this.boxText, this.boxWidth, "", g.getFont(), this.boxLines);
		}
		g.setColor(color);
		drawClipped(g, this.boxLines, this.boxX, this.boxY, this.boxWidth, this.boxHeight, 0);
	}
}
