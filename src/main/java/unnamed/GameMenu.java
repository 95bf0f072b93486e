/*
 * Runs the game's front menu on a fixed 176x220 screen: the title screen with an animated sprite,
 * a sound prompt, the stage grid with a paid unlock step, the score table and two text pages. Each
 * menu is a byte state. handleKey reacts to keys and usually only stores a target in nextState and
 * clears GameUtil.menuActive. update applies that target through setState once
 * GameUtil.hasPendingState is set, then advances the title animation or the stage cursor. paint
 * draws whichever state is current. Saved data lives in the GameData and Progress singletons,
 * which this class reloads around every change it makes.
 */
package unnamed;

import com.src.Midlet;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameMenu {

	/**
	 * Current screen: -3 title, -2 sound prompt, 0 stage select, 1 scores, 2 sound option, 3
	 * intro, 4 info. It starts at -1, for which paint draws only the overlay.
	 */
	private byte state;
	public Image menuBack;
	public Image nameImage;
	public Image pointer;
	public Image pointer2;
	public Image rect;
	public Image questionMark;
	public Image questionMark2;
	/**
	 * Target state that update applies when a pending change is flagged. The value -100 means the
	 * chosen stage should start rather than another menu appear.
	 */
	private byte nextState;
	/**
	 * Twelve rows of {x, y, unused}, laid out as a three-column grid by loadResources. The length
	 * of this array sets how many stages the select screen shows and navigates.
	 */
	public int[][] stagePositions;
	public int[] cursorPos;
	/**
	 * Index 0..11 of the highlighted stage; the stage number is this plus one.
	 */
	private int selected;
	private String[] rankNames;
	private String[] rankScores;
	public static Image[] smallDigits;
	public static Image[] mediumDigits;
	public static Image[] largeDigits;
	public Vector infoText;
	public Vector introText;
	public int pageHeight;
	public static int introWidth;
	public int introPages;
	public int pageIndex;
	public int animationFrame;
	/**
	 * Stage select only: 0 shows the grid, 1 shows the SMS unlock page for the selected stage.
	 */
	private int subState;
	/**
	 * Item counts copied from GameData on every frame of the unlock page, so they can be written
	 * back with the updated purchase and gift counts once a send succeeds.
	 */
	public int savedRedHearts;
	public int savedIllusions;
	public int savedSpeeds;
	public int savedThunders;
	public int savedTimes;
	/**
	 * Set once a send has started, so a second confirm key does not send again. The back key
	 * clears it.
	 */
	public boolean sendingSms;
	/**
	 * Guards the one-time save and unlock after SmsSender reports success, since paint sees the
	 * success flag on every frame.
	 */
	public boolean smsSent;
	public Image[] itemImages;
	public int menuX;
	public int menuY;
	public int itemIndex;
	public int labelX;
	public int rowY;
	public int rankX;
	public int infoX;
	public int infoY;
	/**
	 * Subtracted from the stored grid coordinates to get screen positions, so stored x = 115 maps
	 * to screen x = 19.
	 */
	public int offsetX;
	public int offsetY;
	/**
	 * Per-stage flags from Progress, refreshed on each entry to state 0. A value of 1 lets the
	 * stage start; any other value leads to the unlock page, and 0 also draws the locked marker.
	 */
	public int[] unlockedStages;
	public Sprite playerSprite;

	/**
	 * Loads the saved data first and then the images and text, so the stage grid and score table
	 * are ready before any state is shown. An argument of -2 opens the sound prompt at once; any
	 * other value sets nextState to -3 and clears menuActive, so the title screen appears on the
	 * first update that sees a pending change.
	 */
	public GameMenu(byte initState) {
		this.state = -1;
		this.menuBack = null;
		this.pointer = null;
		this.pointer2 = null;
		this.rect = null;
		this.questionMark = null;
		this.questionMark2 = null;
		this.nameImage = null;
		this.nextState = 0;
		this.stagePositions = new int[12][3];
		this.cursorPos = new int[2];
		this.selected = 0;
		this.rankNames = new String[5];
		this.rankScores = new String[5];
		this.infoText = null;
		this.introText = null;
		this.pageHeight = 155;
		this.pageIndex = 1;
		this.subState = 0;
		this.sendingSms = false;
		this.smsSent = false;
		this.itemImages = null;
		this.menuX = 88;
		this.menuY = 200;
		this.itemIndex = 0;
		this.labelX = 14;
		this.rowY = 60;
		this.rankX = 140;
		this.infoX = 13;
		this.infoY = 19;
		this.offsetX = 96;
		this.offsetY = 82;
		GameData.getInstance().load();
		Progress.getInstance().load();
		this.animationFrame = 0;
		this.loadResources();
		if (initState == -2) {
			this.setState((byte)-2);
		} else {
			GameUtil.menuActive = false;
			this.nextState = -3;
		}
	}

	/**
	 * Draws the current state, and finishes every branch except the in-progress SMS frames with
	 * GameUtil.drawOverlay.
	 */
	public final void paint(Graphics g) {
		switch (this.state) {
			case -3: {
				this.paintMainMenu(g);
				break;
			}
			case -2: {
				paintSoundPrompt(g);
				break;
			}
			case 2: {
				this.paintSoundOption(g);
				break;
			}
			case 3: {
				this.paintIntro(g);
				break;
			}
			case 4: {
				this.paintInfo(g);
				break;
			}
			case 1: {
				this.paintRank(g);
				break;
			}
			case 0: {
				switch (this.subState) {
					case 0: {
						this.paintStageSelect(g);
						break;
					}
					case 1: {
						// These counts are captured before the success branch below reloads
						// GameData, so the store call writes back the values that were in memory
						// on this frame.
						this.savedRedHearts = GameData.getInstance().redHearts;
						this.savedIllusions = GameData.getInstance().illusions;
						this.savedSpeeds = GameData.getInstance().speeds;
						this.savedThunders = GameData.getInstance().thunders;
						this.savedTimes = GameData.getInstance().times;
						g.setColor(0);
						g.fillRect(0, 0, 176, 220);
						g.setColor(16776960);
						SmsSender.drawSmsHint(g);
						g.setColor(16777215);
						g.setFont(Font.getDefaultFont());
						g.setFont(GameUtil.font);
						g.drawString("\u8fd4\u56de", 176, 220, Graphics.RIGHT | Graphics.BOTTOM);
						g.setFont(Font.getDefaultFont());
						g.setColor(16776960);
						if (this.sendingSms) {
							if (!SmsSender.sent && !SmsSender.failed) {
								g.setColor(16777215);
								// Blinks the status text: with ticks % 10 > 4, the text shows on 5
								// of every 10 ticks.
								if (GameTimer.ticks % 10 > 4) {
									g.drawString("\u53d1\u9001\u4e2d...", 53, 188, 0);
								}
							}
							if (SmsSender.sent) {
								g.setColor(16777215);
								if (GameTimer.ticks % 10 > 4) {
									g.drawString("\u77ed\u4fe1\u53d1\u9001\u6210\u529f", 53, 188, 0);
								}
								// Unlock the selected stage once, after the message went out
								if (!this.smsSent) {
									// Reloading right before the store makes the purchase and gift
									// counts below come from the saved record.
									GameData.getInstance().load();
									this.smsSent = true;
									// Example: a saved purchase count of 2 becomes 3, and 3 % 3 == 0,
									// so a gift pack is also added. A count of 3 becomes 4, so the
									// gift packs stay the same.
									if ((GameData.getInstance().purchases + 1) % 3 == 0) {
										GameData.getInstance().store(this.savedRedHearts, this.savedIllusions, this.savedSpeeds, this.savedThunders, this.savedTimes, GameData.getInstance().gifts + 1, GameData.getInstance().purchases + 1);
									} else {
										GameData.getInstance().store(this.savedRedHearts, this.savedIllusions, this.savedSpeeds, this.savedThunders, this.savedTimes, GameData.getInstance().gifts, GameData.getInstance().purchases + 1);
									}
									GameData.getInstance().save();
									GameData.getInstance().load();
									// Stages are numbered from 1, so selected index 4 unlocks
									// stage 5. Progress is reloaded straight away so the grid
									// reflects the change when the player goes back.
									Progress.getInstance().unlock(this.selected + 1);
									Progress.getInstance().load();
									SmsSender.request("\u53d1\u9001\u5373\u53ef\u5f00\u542f\u672c\u5173(\u4f7f\u7528\u6e38\u620f\u5927\u793c\u5305\u53ef\u4ee5\u5f00\u542f\u5168\u5173)\n");
								}
							}
							if (SmsSender.failed) {
								g.setColor(16777215);
								if (GameTimer.ticks % 10 > 4) {
									g.drawString("\u77ed\u4fe1\u53d1\u9001\u5931\u8d25", 53, 188, 0);
								}
							}
							GameUtil.drawOverlay(g);
							return;
						}
						g.setColor(16777215);
						g.setFont(GameUtil.font);
						// The unlock page before sending shows the confirm label in the
						// bottom-left corner, one font height above the bottom edge.
						g.drawString("\u70b9\u64ad", 2, 220 - GameUtil.font.getHeight(), 0);
						break;
					}
				}
				GameUtil.drawOverlay(g);
				return;
			}
		}
		GameUtil.drawOverlay(g);
	}

	/**
	 * Returns 100 when the player has confirmed an unlocked stage (nextState -100), which leaves
	 * this menu's state unchanged; otherwise it returns -1. A pending change is consumed only
	 * once, because the flag is cleared before it is acted on.
	 */
	public final int update() {
		if (GameUtil.hasPendingState) {
			GameUtil.hasPendingState = false;
			// -100 means: start the selected stage
			if (this.nextState == -100) {
				return 100;
			}
			this.setState(this.nextState);
		}
		switch (this.state) {
			case -3: {
				// The sprite is created lazily the first time the title state is updated, so
				// paintMainMenu depends on update having run at least once in state -3.
				if (this.playerSprite == null) {
					this.playerSprite = new Sprite(GameUtil.loadImage("/com/res/sprite/player.png"), 36, 41, false);
				}
				if (this.animationFrame == 0) {
					this.playerSprite.setPosition(200, 85);
				}
				this.setSpriteAction(this.animationFrame);
				this.playerSprite.animate(this.animationFrame, System.currentTimeMillis());
				++this.animationFrame;
				// The loop runs over frames 0..200: frame 201 becomes 0, which puts the sprite
				// back at (200, 85) and restarts the script.
				if (this.animationFrame > 200) {
					this.animationFrame = 0;
				}
				break;
			}
			case 0: {
				// The blinking cursor follows the selected cell, which paintStageSelect draws
				// shifted by offsetX/offsetY.
				this.cursorPos[0] = this.stagePositions[this.selected][0];
				this.cursorPos[1] = this.stagePositions[this.selected][1];
				break;
			}
		}
		return -1;
	}

	// Scripted movement of the title screen sprite, keyed by animation frame
	private void setSpriteAction(int frame) {
		// Flags set on one frame stay set until a later case clears them. For example, moveDown
		// from frame 25 holds until frame 48 turns it off and turns on moveUp. Frames with no case
		// keep the previous movement.
		switch (frame) {
			case 0: {
				this.playerSprite.moveDown = false;
				break;
			}
			case 25: {
				this.playerSprite.moveDown = true;
				break;
			}
			case 48: {
				this.playerSprite.moveDown = false;
				this.playerSprite.moveUp = true;
				break;
			}
			case 51: {
				this.playerSprite.moveUp = false;
				this.playerSprite.moveRight = true;
				break;
			}
			case 65: {
				this.playerSprite.moveRight = false;
				this.playerSprite.attack = true;
				break;
			}
			case 68: {
				this.playerSprite.moveDown = true;
				this.playerSprite.attack = false;
				break;
			}
			case 83: {
				this.playerSprite.moveUp = true;
				break;
			}
			case 100: {
				this.playerSprite.moveUp = false;
				this.playerSprite.moveDown = true;
				break;
			}
		}
	}

	private static void paintSoundPrompt(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, 176, 220);
		g.setColor(16777215);
		g.setFont(GameUtil.font);
		// The second label sits in the bottom-right corner of the 176x220 screen.
		g.drawString("\u662f\u5426\u5f00\u542f\u97f3\u6548\uff1f", 88, 110, Graphics.HCENTER | Graphics.BASELINE);
		g.drawString("\u662f", 2, 220 - g.getFont().getHeight(), 0);
		g.drawString("\u5426", 176, 220, Graphics.RIGHT | Graphics.BOTTOM);
	}

	private void paintMainMenu(Graphics g) {
		g.drawImage(this.menuBack, 0, 0, 0);
		g.drawImage(this.nameImage, 0, 0, 0);
		// The order decides the overlap: the back half of the sprite first, then both shared
		// layers, then the sprite's front and its shadow on top.
		this.playerSprite.paintBack(g);
		Sprite.backLayer.paint(g, 0, 0);
		Sprite.frontLayer.paint(g, 0, 0);
		this.playerSprite.paintFront(g);
		this.playerSprite.paintShadow(g);
		// The image is centred on (menuX, menuY). The two pointers sit about 60 px to the left and
		// right of it.
		g.drawImage(this.itemImages[this.itemIndex], this.menuX, this.menuY, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(this.pointer2, this.menuX - 10 - 50, this.menuY + 1, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(this.pointer, this.menuX + 50 + 11, this.menuY, Graphics.HCENTER | Graphics.VCENTER);
	}

	private void paintRank(Graphics g) {
		// Rows are 25 px apart starting at rowY, so entries land at y = 60, 85, 110, 135 and 160,
		// with the headers 25 px above the first row at y = 35.
		this.paintBackground(g, 13102075);
		g.setColor(0);
		g.setFont(GameUtil.smallFont);
		g.drawString("\u79ef\u5206\u699c", 67, 16, 0);
		g.setColor(16711680);
		g.drawString("\u59d3\u540d", this.labelX, this.rowY - 25, 0);
		g.drawString("\u540d\u6b21", this.rankX - 5, this.rowY - 25, 0);
		g.drawString("\u5206\u6570", this.labelX + 69, this.rowY - 25, 0);
		g.drawString("1", this.rankX, this.rowY, 0);
		g.drawString("2", this.rankX, this.rowY + 25, 0);
		g.drawString("3", this.rankX, this.rowY + 50, 0);
		g.drawString("4", this.rankX, this.rowY + 75, 0);
		g.drawString("5", this.rankX, this.rowY + 100, 0);
		g.setColor(0, 0, 0);
		g.setFont(GameUtil.smallFont);
		for (int i = 0; i < 5; ++i) {
			g.drawString(this.rankNames[i], this.labelX, this.rowY + i * 25, 0);
			g.drawString(this.rankScores[i], this.labelX + 65, this.rowY + i * 25, 0);
		}
		g.drawString("\u8fd4\u56de", 126, 189, 0);
	}

	private void paintIntro(Graphics g) {
		this.paintBackground(g, 13102075);
		g.setColor(-12282836);
		// Draws only page pageIndex of the wrapped intro, each page pageHeight (155) px tall.
		GameUtil.drawText(this.introText, g, this.infoX, this.infoY, this.pageHeight, this.pageIndex, 0);
		g.setFont(GameUtil.font);
		g.drawString("\u8fd4\u56de", 152, 195, Graphics.RIGHT | Graphics.BOTTOM);
	}

	private void paintInfo(Graphics g) {
		this.paintBackground(g, 13102075);
		g.setColor(-12282836);
		g.setFont(GameUtil.smallFont);
		GameUtil.drawText(this.infoText, g, this.infoX, this.infoY);
		g.setFont(GameUtil.font);
		g.drawString("\u8fd4\u56de", 152, 195, Graphics.RIGHT | Graphics.BOTTOM);
	}

	private void paintSoundOption(Graphics g) {
		paintSoundPrompt(g);
	}

	private void paintStageSelect(Graphics g) {
		this.paintBackground(g, 13102075);
		// Locked stages show the second marker in the digit position instead of a number.
		for (int i = 0; i < this.stagePositions.length; ++i) {
			g.drawImage(this.questionMark, this.stagePositions[i][0] - this.offsetX, this.stagePositions[i][1] - this.offsetY, 0);
			if (this.unlockedStages[i] == 0) {
				g.drawImage(this.questionMark2, this.stagePositions[i][0] + 15 - this.offsetX, this.stagePositions[i][1] + 1 - this.offsetY, 0);
				continue;
			}
			// Stage number: tens digit (if any), then units digit
			int digit;
			// Stage 10 (i = 9) gives 10 % 100 / 10 = 1, so a 1 is drawn 10 px left of the units
			// digit 0. Stages 1..9 give 0 and draw only one digit.
			if ((digit = (i + 1) % 100 / 10) > 0) {
				g.drawImage(GameMenu.smallDigits[digit], this.stagePositions[i][0] + 15 - 10 - this.offsetX, this.stagePositions[i][1] + 1 - this.offsetY, 0);
			}
			digit = (i + 1) % 10;
			g.drawImage(GameMenu.smallDigits[digit], this.stagePositions[i][0] + 15 - this.offsetX, this.stagePositions[i][1] + 1 - this.offsetY, 0);
		}
		g.drawImage(GameUtil.buttonNextImage, 202 - this.offsetX, 248 - this.offsetY, 0);
		g.drawImage(GameUtil.buttonPrevImage, 112 - this.offsetX, 248 - this.offsetY, 0);
		g.setColor(0);
		g.setFont(GameUtil.font);
		g.drawString("\u8bf7\u9009\u62e9\u5173\u5361\uff1a", 191 - this.offsetX, 118 - this.offsetY, Graphics.HCENTER | Graphics.BASELINE);
		// The cursor shows only when ticks % 20 is 11..19, so it is visible on 9 of every 20
		// ticks.
		if (GameTimer.ticks % 20 > 10) {
			g.drawImage(GameUtil.cursorImage, this.cursorPos[0] - this.offsetX, this.cursorPos[1] - this.offsetY, 0);
		}
	}

	/**
	 * Draws the shared page frame: the backdrop, the border image at (2, 2), and a panel in the
	 * given colour covering x 6..168 and y 11..209.
	 */
	private void paintBackground(Graphics g, int color) {
		g.drawImage(this.menuBack, 0, 0, 0);
		g.drawImage(this.rect, 2, 2, 0);
		g.setColor(color);
		g.fillRect(6, 11, 163, 199);
	}

	/**
	 * Always returns -1. While menuActive is false, every key is ignored, which blocks input
	 * between choosing a target and update applying it.
	 */
	public final int handleKey(int key) {
		if (!GameUtil.menuActive) {
			return -1;
		}
		switch (this.state) {
			case -3: {
				switch (key) {
					// Left and up both move back.
					case -3:
					case -1:
					case Canvas.KEY_NUM2: 
					case Canvas.KEY_NUM4: {
						// Index 0 wraps to 6, so moving back from the first of the seven items
						// selects the last.
						if (this.itemIndex > 0) {
							--this.itemIndex;
							break;
						}
						if (this.itemIndex == 0) {
							this.itemIndex = 6;
							break;
						}
						break;
					}
					case -4:
					case -2:
					case Canvas.KEY_NUM6: 
					case Canvas.KEY_NUM8: {
						// Index 6 wraps to 0. The check that follows stops any higher value from
						// growing further.
						if (this.itemIndex == 6) {
							this.itemIndex = 0;
							break;
						}
						if (this.itemIndex >= 6) break;
						++this.itemIndex;
						break;
					}
					case -5: 
					case -6: 
					case Canvas.KEY_NUM5: {
						// The item index is the target state itself: 0 stage select, 1 scores, 2
						// sound option, 3 intro, 4 info, 5 exit, 6 stop the timer.
						this.nextState = (byte)this.itemIndex;
						GameUtil.menuActive = false;
						break;
					}
				}
				return -1;
			}
			case -2: {
				switch (key) {
					case -6: {
						SoundToggle.turnOn(0);
						break;
					}
					case -7: {
						break;
					}
					// Only the two keys above answer the prompt. Both then switch directly to the
					// title through setState, without waiting for a pending-change flag.
					default: {
						return -1;
					}
				}
				this.setState((byte)-3);
				return -1;
			}
			case 2: {
				switch (key) {
					case -7: {
						// Each key only toggles sound when needed, so pressing a key whose setting
						// is already active just returns to the title.
						if (SoundToggle.enabled) {
							SoundToggle.turnOff(0);
						}
						GameUtil.menuActive = false;
						this.nextState = -3;
						break;
					}
					case -6: {
						if (!SoundToggle.enabled) {
							SoundToggle.turnOn(0);
						}
						GameUtil.menuActive = false;
						this.nextState = -3;
						break;
					}
				}
				return -1;
			}
			case 3: {
				switch (key) {
					case -3: 
					case Canvas.KEY_NUM4: {
						if (this.pageIndex <= 1) break;
						--this.pageIndex;
						break;
					}
					case -4: 
					case Canvas.KEY_NUM6: {
						// pageIndex stays within 1..introPages + 1.
						if (this.pageIndex >= this.introPages + 1) break;
						++this.pageIndex;
						break;
					}
					case -7: {
						GameUtil.menuActive = false;
						this.nextState = -3;
						break;
					}
				}
				return -1;
			}
			case 4: {
				switch (key) {
					case -7: {
						GameUtil.menuActive = false;
						this.nextState = -3;
						break;
					}
				}
				return -1;
			}
			case 1: {
				switch (key) {
					case -7: 
					case -6: 
					case -5: 
					case Canvas.KEY_NUM5: {
						GameUtil.menuActive = false;
						this.nextState = -3;
						break;
					}
				}
				return -1;
			}
			case 0: {
				switch (key) {
					case -3: 
					case Canvas.KEY_NUM4: {
						if (this.subState == 1) {
							// On the unlock page, left and right page GameUtil.pageNumber instead
							// of moving the cursor. Left stops at page 1; the right key's branch
							// sets no upper limit here.
							if (GameUtil.pageNumber <= 1) break;
							--GameUtil.pageNumber;
							break;
						}
						if (this.selected <= 0) break;
						--this.selected;
						break;
					}
					case -1: 
					case Canvas.KEY_NUM2: {
						// Up and down move one grid row (three stages), and only when the result
						// stays within 0..11. For example, index 1 moving up would give -2, so it
						// stays at 1.
						if (this.subState == 1 || this.selected - 3 < 0) break;
						this.selected -= 3;
						break;
					}
					case -4: 
					case Canvas.KEY_NUM6: {
						if (this.subState == 1) {
							++GameUtil.pageNumber;
							break;
						}
						if (this.selected >= this.stagePositions.length - 1) break;
						++this.selected;
						break;
					}
					case -2: 
					case Canvas.KEY_NUM8: {
						if (this.subState == 1 || this.selected + 3 > this.stagePositions.length - 1) break;
						this.selected += 3;
						break;
					}
					case -6: 
					case -5: 
					case Canvas.KEY_NUM5: {
						switch (this.subState) {
							case 0: {
								// An unlocked stage records its number in GameState.stage and
								// flags -100, which makes update return 100. A locked stage opens
								// the unlock page and resets SmsSender's status before preparing
								// the message text.
								if (this.unlockedStages[this.selected] == 1) {
									this.nextState = -100;
									GameUtil.menuActive = false;
									GameState.stage = (byte)(this.selected + 1);
									break;
								}
								this.subState = 1;
								SmsSender.status = 0;
								SmsSender.request("\u53d1\u9001\u5373\u53ef\u5f00\u542f\u672c\u5173(\u4f7f\u7528\u6e38\u620f\u5927\u793c\u5305\u53ef\u4ee5\u5f00\u542f\u5168\u5173)\n");
								break;
							}
							case 1: {
								if (this.sendingSms) break;
								this.sendingSms = true;
								SmsSender.send();
								break;
							}
						}
						break;
					}
					case -7: {
						switch (this.subState) {
							case 0: {
								GameUtil.menuActive = false;
								this.nextState = -3;
								break;
							}
							case 1: {
								// Leaving the unlock page reloads both saved records and clears
								// every send flag, so the next visit starts fresh whether or not a
								// send happened.
								this.subState = 0;
								GameData.getInstance().load();
								Progress.getInstance().load();
								this.sendingSms = false;
								SmsSender.sent = false;
								SmsSender.failed = false;
								this.smsSent = false;
								GameUtil.pageNumber = 1;
								break;
							}
						}
						break;
					}
				}
				return -1;
			}
		}
		return -1;
	}

	private void loadResources() {
		this.nameImage = GameUtil.loadImage("/com/res/menu/name.png");
		this.infoText = GameUtil.wrapText("\u5f00\u53d1\u5546\uff1a \u793a\u4f8b\u5f00\u53d1\u7ec4\n\u5ba2\u670d\u7535\u8bdd\uff1a000-0000-0000 \n\u5ba2\u670d\u90ae\u7bb1\uff1asupport@studio.example", 150, ",?!");
		this.menuBack = GameUtil.loadImage("/com/res/menu/menuback.png");
		this.pointer = GameUtil.loadImage("/com/res/menu/pointer.png");
		this.pointer2 = GameUtil.loadImage("/com/res/menu/pointer2.png");
		this.rect = GameUtil.loadImage("/com/res/menu/rect.png");
		this.questionMark = GameUtil.loadImage("/com/res/menu/wenhao.png");
		this.questionMark2 = GameUtil.loadImage("/com/res/menu/wenhao2.png");
		this.itemImages = new Image[7];
		for (int i = 0; i < this.itemImages.length; ++i) {
			this.itemImages[i] = GameUtil.loadImage("/com/res/menu/item" + i + ".png");
		}
		// Stage grid: three columns
		for (int i = 0; i < this.stagePositions.length; ++i) {
			// Three columns 47 px apart and rows 27 px apart. For example, i = 4 gives (162, 159)
			// stored, which is (66, 77) on screen after the offsets.
			this.stagePositions[i][0] = i % 3 * 47 + 115;
			this.stagePositions[i][1] = i / 3 * 27 + 132;
		}
		for (int i = 0; i < this.rankNames.length; ++i) {
			this.rankNames[i] = LevelConfig.getInstance().names[i];
			this.rankScores[i] = String.valueOf(LevelConfig.getInstance().scores[i]);
		}
		Image image = GameUtil.loadImage("/com/res/menu/f2.png");
		for (int i = 0; i <= 9; ++i) {
			// Each digit is a cell cut from a horizontal strip: small digits are 14x14 at x = i *
			// 14, so 3 comes from x = 42. The medium and large strips below use 17x20 and 16x18
			// cells. These arrays are static, so every construction refills them for all
			// instances.
			GameMenu.smallDigits[i] = Image.createImage(image, i * 14, 0, 14, 14, 0);
		}
		image = GameUtil.loadImage("/com/res/menu/f3.png");
		for (int i = 0; i <= 9; ++i) {
			GameMenu.mediumDigits[i] = Image.createImage(image, i * 17, 0, 17, 20, 0);
		}
		image = GameUtil.loadImage("/com/res/menu/f4.png");
		for (int i = 0; i <= 9; ++i) {
			GameMenu.largeDigits[i] = Image.createImage(image, i * 16, 0, 16, 18, 0);
		}
		this.introText = GameUtil.wrapText("\u6e38\u620f\u4ecb\u7ecd:\n\u5f88\u4e45\u5f88\u4e45\u4ee5\u524d\u5317\u6781\u51b0\u539f\u4e0a\u4f4f\u7740\u4e00\u4e2a\u540d\u53eb\u5e03\u4e01\u7684\u5c0f\u4f19\u5b50\uff0c \u4f46\u662f\u7531\u4e8e\u5176\u4ed6\u5730\u533a\u5929\u6c14\u975e\u5e38\u708e\u70ed.\u8bb8\u591a\u602a\u7269\u90fd\u6765\u62a2\u5360\u5e03\u4e01\u7684\u5bb6\u56ed...\u53ef\u662f\u5e03\u4e01\u6ca1\u6709\u6b66\u5668..\u53ea\u6709\u4ed6\u90a3\u559c\u7231\u7684\u51b0\u5200.\u8bf7\u4f60\u901a\u8fc7\u6e9c\u51b0\u628a\u51b0\u9762\u5212\u51fa\u4e2a\u5751\u51bb\u6b7b\u90a3\u7fa4\u602a\u7269\u5427\uff01\n" + "\u64cd\u4f5c\u8bf4\u660e:\n\u5de6\u8f6f\u952e:\u9053\u5177\u83dc\u5355\n\u53f3\u8f6f\u952e:\u7cfb\u7edf\u83dc\u5355\n\u65b9\u5411\u952e\u4e0a\u4e0b\u5de6\u53f3\u53ca\u6570\u5b57\u952e2,8,4,6\u63a7\u5236\u4eba\u7269\u7684\u4e0a\u4e0b\u5de6\u53f3\u79fb\u52a8,\u901a\u8fc7\u63a7\u5236\u4eba\u7269\u7684\u79fb\u52a8\u4f7f\u51b0\u5200\u5728\u51b0\u9762\u4e0a\u5212\u51fa\u4e00\u4e2a\u51b0\u5751\u6765\u6d88\u706d\u602a\u7269\n" + "\u6570\u5b57\u952e7\uff1a\u4f7f\u7528\u8d85\u7ea7\u7ea2\u5fc3\n\u6570\u5b57\u952e9: \u4f7f\u7528\u5e7b\u5f71\u62a4\u4f53\n\u6570\u5b57\u952e0: \u4f7f\u7528\u8f70\u5929\u96f7\n\u661f\u82b1*\u952e: \u4f7f\u7528\u901f\u5ea6\u4e4b\u9774\n\uff03\u952e\u76d8 : \u4f7f\u7528\u65f6\u95f4\u9006\u8f6c\n\u5f53\u9053\u5177\u6570\u91cf\u4e3a0\u7684\u65f6\u5019\u70b9\u51fb\u786e\u5b9a\u952e\u53ef\u4ee5\u83b7\u5f97\u5927\u91cf\u9053\u5177\n" + "\u5173\u5361\u9009\u62e9:\n\u5f53\u4f60\u60f3\u73a9\u672a\u66fe\u8fbe\u5230\u7684\u5173\u5361\u65f6,\u53ef\u4ee5\u70b9\u64ad\u4e00\u6b21\u670d\u52a1\u5f00\u542f\u672c\u5173\u5361\n.\u5f53\u672c\u5173\u5361\u80dc\u5229\u540e\u81ea\u52a8\u4f1a\u5f00\u542f\u4e0b\u4e00\u5173\u5173\u5361\u3002\n" + "\u6e38\u620f\u5927\u793c\u5305(\u7279\u522b\u63a8\u8350):\n\u53ea\u8981\u7d2f\u8ba1\u70b9\u64ad\u6bcf3\u6b21\u5c06\u83b7\u8d60\u6e38\u620f\u5927\u793c\u5305.\u6e38\u620f\u6bcf\u6837\u9053\u5177\u90fd\u4f1a\u589e\u52a030\u4e2a\uff0c\u66f4\u91cd\u8981\u7684\u662f\u80fd\u5f00\u542f\u6240\u6709\u5173\u5361,\u6b64\u793c\u5305\u5728\u6e38\u620f\u4e2d\u9053\u5177\u83dc\u5355\u4e2d\u4f7f\u7528\n" + "\u5176\u4ed6\u8bf4\u660e:\n\u5f53\u6d88\u706d\u6240\u6709\u7684\u602a\u7269\u540e\u624d\u80fd\u8fc7\u5173,\u6240\u5269\u4f59\u7684\u65f6\u95f4\u6309\u6bcf\u79d2\u589e\u52a03\u79ef\u5206\u3002\u5982\u679c\u6e38\u620f\u65f6\u95f4\u4e3a0\u6216\u8005\u8840\u91cf\u4e3a0\u7684\u65f6\u5019\u6e38\u620f\u5931\u8d25\u3002", GameMenu.introWidth, "?!");
		// The page limit for the intro comes from this page count.
		this.introPages = GameUtil.pageCount(this.introText, this.pageHeight);
	}

	/**
	 * Runs the entry work for a state before making it current. State 5 stops the timer and asks
	 * the MIDlet to exit, state 6 only stops the timer, and state 0 reloads Progress so the
	 * unlocked flags are current.
	 */
	private void setState(byte newState) {
		switch (newState) {
			case 3: {
				this.pageIndex = 1;
				break;
			}
			case 5: {
				GameTimer.running = false;
				Midlet.instance.exitRequested = true;
				break;
			}
			case 6: {
				GameTimer.running = false;
				break;
			}
			case 0: {
				Progress.getInstance().load();
				this.unlockedStages = Progress.getInstance().unlockedStages;
				break;
			}
		}
		this.state = newState;
	}

	/**
	 * Releases the sprite and drops the loaded text and images, then asks for garbage collection.
	 * Paint and key handling depend on fields cleared here.
	 */
	public final void dispose() {
		if (this.playerSprite != null) {
			this.playerSprite.release();
			this.playerSprite = null;
		}
		if (this.rankNames != null) {
			for (int i = 0; i < this.rankNames.length; ++i) {
				this.rankNames[i] = null;
			}
			this.rankNames = null;
		}
		if (this.rankScores != null) {
			for (int i = 0; i < this.rankScores.length; ++i) {
				this.rankScores[i] = null;
			}
			this.rankScores = null;
		}
		if (this.introText != null) {
			this.introText.removeAllElements();
			this.introText = null;
		}
		if (this.infoText != null) {
			this.infoText.removeAllElements();
			this.infoText = null;
		}
		this.rect = null;
		this.menuBack = null;
		this.pointer = null;
		this.questionMark = null;
		this.stagePositions = null;
		this.infoText = null;
		this.pointer2 = null;
		this.nameImage = null;
		for (int i = 0; i < this.itemImages.length; ++i) {
			this.itemImages[i] = null;
		}
		this.itemImages = null;
		System.gc();
	}

	static {
		// Ten slots per digit style, one for each digit 0..9, filled by loadResources.
		GameMenu.smallDigits = new Image[10];
		GameMenu.mediumDigits = new Image[10];
		GameMenu.largeDigits = new Image[10];
		// Wrap width in pixels for the intro text. It is static, so it is set before any instance
		// wraps its text.
		GameMenu.introWidth = 150;
	}

}
