package com.src;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameTimer;

/** The MIDlet: shows the game's full-screen canvas and starts its loop. */
public final class Midlet extends MIDlet {

	public static Midlet instance;
	// Set by the title menu's exit: when the loop ends, the MIDlet is destroyed.
	public boolean exitRequested;
	private GameTimer canvas;

	public Midlet() {
		instance = this;
	}

	protected void startApp() {
		if (this.canvas == null) {
			this.canvas = new GameTimer();
			Display.getDisplay(this).setCurrent(this.canvas);
			new Thread(this.canvas).start();
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
