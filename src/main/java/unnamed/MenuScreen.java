/*
 * Drives the menu and overlay screens of a 176x220 canvas game: the main menu, the intro pages,
 * the progress panel, the level screen, the win and lose screens, and an item screen with an SMS
 * purchase page. paint chooses what to draw from the private state byte, and handleKey reacts to
 * keys for that same state. Most choices take effect later: handleKey stores a code in
 * pendingAction and sets GameUtil.keyClick, then the draw method acts once GameUtil.drawWindow
 * returns 1, either by calling switchState or by clearing GameState.running and copying the code
 * into chosenAction. Item counts are read from GameData on every frame of the item screen, and
 * each change is written back with store and save. The constructor loads images and wraps the
 * intro text, and release drops them.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen {
  /**
   * Baseline y of the highlighted row on the lose and level-clear screens. It is only ever 108 or
   * 133, the two label baselines that handleKey matches in its cases.
   */
  private int resultCursorY = 108;
  /**
   * Screen selector read by paint and handleKey: 15 main menu, 2 intro, 43 progress, 119 game
   * clear, 19 level clear, 11 lose, 120 items, 44 level screen. Any other value paints nothing and
   * ignores keys. In the code shown it is set only by switchState.
   */
  private byte state;
  private Image startImage = null;
  private Image introImage = null;
  private Image musicImage = null;
  private Image musicOffImage = null;
  private Image musicOnImage = null;
  private Image progressImage = null;
  private Image clearImage = null;
  /**
   * Built in loadAssets. It is painted and given keys only while state is 43, and release frees
   * it.
   */
  public HelpPanel helpPanel = null;

  /**
   * Intro text wrapped to introWidth pixels. introPages is derived from these lines and
   * pageHeight, and pageIndex is the 1-based page drawIntro shows.
   */
  public Vector introLines = null;
  public int pageHeight = 155;
  public int introWidth = 150;
  public int introPages;
  public int pageIndex = 1;
  /**
   * Copy of pendingAction taken when a main-menu, lose or level-clear window closes, so the caller
   * can read the choice after GameState.running turns false.
   */
  public int chosenAction;
  /**
   * Action code set by handleKey and read after drawWindow reports 1. switchState resets it to
   * -999.
   */
  public int pendingAction;

  /**
   * Makes sure the SMS reward in paint is granted once, because paint runs every frame while
   * SmsSender.sent stays true. The back key clears it.
   */
  public boolean smsSent = false;

  /**
   * Only the first character is kept between uses: drawLevelScreen cuts the buffer back to length
   * 1 before appending the level number and levelSuffix.
   */
  public static StringBuffer levelPrefix = new StringBuffer( "第" );
  public static String levelSuffix = " 关";
  public static String levelLabel;
  /**
   * Level for which levelLabel was last built. The label is rebuilt only when GameState.level
   * differs from it.
   */
  public static int lastLevel = 0;

  /**
   * Shift applied to the label and tip positions on the level screen.
   */
  public int textOffsetX = -32;
  public int textOffsetY = -46;
  /**
   * Indexed by GameState.level - 1, so levels 1 to 12 each map to one of the twelve tips.
   */
  public static final String[] tipTexts = new String[]{"用冰刀画个圈圈，把怪物圈起来消灭掉！",
      "小心冰块，否则会滑出去很远的,你也可以消灭冰块哦！",
      "冰比水轻，浮冰的大部分在水下！",
      "设下圈套，当怪物进去时就收线！",
      "小心西边，山上的积雪很不稳定！",
      "那只怪物一眼就看中你了，别走嘛！",
      "为什么怪牛看到你就会发狂呢！",
      "发狂的怪牛会不顾一切的猛冲！",
      "旋转，跳跃，永不停歇！",
      "怪物凶猛，请多保重！",
      "红色警报，天外飞象！",
      "炸弹落在身边也要翩翩起舞！"
  };

  /**
   * Y of the highlighted main-menu row: 62, 87, 112 or 137, 25 pixels apart. These match the image
   * rows in drawMainMenu and the cases in handleKey.
   */
  private int menuCursorY = 62;

  /**
   * Item screen mode: 1 shows the item list, 2 shows the SMS purchase page. It is static, and
   * switchState resets it to 1.
   */
  public static byte subState = 1;
  /**
   * Serves both as the y of the highlight bar on the item list and as the item id passed to
   * itemHandler.use. Values step by 22: 9 heart, 31 illusion, 53 thunder, 75 speed, 97 time, 119
   * gift.
   */
  public int itemSelector = 9;
  /**
   * Working copies of the stored counts. drawPropScreen reloads them from GameData each frame, and
   * handleKey and paint change them and write them back with store.
   */
  public int redHeartCount;
  public int illusionCount;
  public int speedCount;
  public int thunderCount;
  public int timeCount;
  public int giftCount;
  public int purchaseCount;

  /**
   * Rectangle of the item description box. descScroll is the vertical text offset that
   * drawPropScreen moves one step per frame.
   */
  public int descBoxX = 1;
  public int descBoxY = 141;
  public int descBoxWidth = 173;
  public int descBoxHeight = 56;
  public int descScroll = 0;

  /**
   * Purchase text handed to SmsSender.request. smsRequested becomes true once the user confirms
   * sending on the SMS page.
   */
  public String smsMessage = null;
  public boolean smsRequested = false;
  /**
   * Frames drawn so far on the intro, counted up to 3. Until it reaches 3 the text is drawn at x
   * 400, off the 176-wide screen.
   */
  public int introFrames = 0;

  public MenuScreen() {
    loadAssets();
  }

  /**
   * Steps run in order: save, clear the shared text box, change screen, remember the current
   * centre, then zero the offsets and frameReady. With frameReady at 0, content drawing and
   * handleKey both wait until the new window reports ready. The action code, intro page, item row
   * and item mode are also reset.
   */
  public final void switchState( byte newState ) {
    GameData.getInstance().save();
    GameUtil.textBox.clear();
    state = newState;
    GameUtil.savedCenterX = GameUtil.centerX;
    GameUtil.savedCenterY = GameUtil.centerY;
    GameUtil.offsetX = 0;
    GameUtil.offsetY = 0;
    GameUtil.frameReady = 0;
    pendingAction = -999;
    pageIndex = 1;
    itemSelector = 9;
    subState = 1;
  }

  /**
   * Loads the seven menu images, creates the help panel, then wraps the intro text. introPages
   * must be computed after introLines exists.
   */
  private void loadAssets() {
    startImage = GameUtil.loadImage( "/com/res/menu/R1.png" );
    introImage = GameUtil.loadImage( "/com/res/menu/R2.png" );
    musicImage = GameUtil.loadImage( "/com/res/menu/R3.png" );
    musicOffImage = GameUtil.loadImage( "/com/res/menu/R0.png" );
    musicOnImage = GameUtil.loadImage( "/com/res/menu/R5.png" );
    progressImage = GameUtil.loadImage( "/com/res/menu/R4.png" );
    clearImage = GameUtil.loadImage( "/com/res/menu/tongguan.png" );
    helpPanel = new HelpPanel();
    introLines = GameUtil.wrapText( "\u6e38\u620f\u4ecb\u7ecd:\n\u5f88\u4e45\u5f88\u4e45\u4ee5\u524d\u5317\u6781\u51b0\u539f\u4e0a\u4f4f\u7740\u4e00\u4e2a\u540d\u53eb\u5e03\u4e01\u7684\u5c0f\u4f19\u5b50\uff0c \u4f46\u662f\u7531\u4e8e\u5176\u4ed6\u5730\u533a\u5929\u6c14\u975e\u5e38\u708e\u70ed.\u8bb8\u591a\u602a\u7269\u90fd\u6765\u62a2\u5360\u5e03\u4e01\u7684\u5bb6\u56ed...\u53ef\u662f\u5e03\u4e01\u6ca1\u6709\u6b66\u5668..\u53ea\u6709\u4ed6\u90a3\u559c\u7231\u7684\u51b0\u5200.\u8bf7\u4f60\u901a\u8fc7\u6e9c\u51b0\u628a\u51b0\u9762\u5212\u51fa\u4e2a\u5751\u51bb\u6b7b\u90a3\u7fa4\u602a\u7269\u5427\uff01\n\u64cd\u4f5c\u8bf4\u660e:\n\u5de6\u8f6f\u952e:\u9053\u5177\u83dc\u5355\n\u53f3\u8f6f\u952e:\u7cfb\u7edf\u83dc\u5355\n\u65b9\u5411\u952e\u4e0a\u4e0b\u5de6\u53f3\u53ca\u6570\u5b57\u952e2,8,4,6\u63a7\u5236\u4eba\u7269\u7684\u4e0a\u4e0b\u5de6\u53f3\u79fb\u52a8,\u901a\u8fc7\u63a7\u5236\u4eba\u7269\u7684\u79fb\u52a8\u4f7f\u51b0\u5200\u5728\u51b0\u9762\u4e0a\u5212\u51fa\u4e00\u4e2a\u51b0\u5751\u6765\u6d88\u706d\u602a\u7269\n\u6570\u5b57\u952e7\uff1a\u4f7f\u7528\u8d85\u7ea7\u7ea2\u5fc3\n\u6570\u5b57\u952e9: \u4f7f\u7528\u5e7b\u5f71\u62a4\u4f53\n\u6570\u5b57\u952e0: \u4f7f\u7528\u8f70\u5929\u96f7\n\u661f\u82b1*\u952e: \u4f7f\u7528\u901f\u5ea6\u4e4b\u9774\n\uff03\u952e\u76d8 : \u4f7f\u7528\u65f6\u95f4\u9006\u8f6c\n\u5f53\u9053\u5177\u6570\u91cf\u4e3a0\u7684\u65f6\u5019\u70b9\u51fb\u786e\u5b9a\u952e\u53ef\u4ee5\u83b7\u5f97\u5927\u91cf\u9053\u5177\n\u5173\u5361\u9009\u62e9:\n\u5f53\u4f60\u60f3\u73a9\u672a\u66fe\u8fbe\u5230\u7684\u5173\u5361\u65f6,\u53ef\u4ee5\u70b9\u64ad\u4e00\u6b21\u670d\u52a1\u5f00\u542f\u672c\u5173\u5361\n.\u5f53\u672c\u5173\u5361\u80dc\u5229\u540e\u81ea\u52a8\u4f1a\u5f00\u542f\u4e0b\u4e00\u5173\u5173\u5361\u3002\n\u6e38\u620f\u5927\u793c\u5305(\u7279\u522b\u63a8\u8350):\n\u53ea\u8981\u7d2f\u8ba1\u70b9\u64ad\u6bcf3\u6b21\u5c06\u83b7\u8d60\u6e38\u620f\u5927\u793c\u5305.\u6e38\u620f\u6bcf\u6837\u9053\u5177\u90fd\u4f1a\u589e\u52a030\u4e2a\uff0c\u66f4\u91cd\u8981\u7684\u662f\u80fd\u5f00\u542f\u6240\u6709\u5173\u5361,\u6b64\u793c\u5305\u5728\u6e38\u620f\u4e2d\u9053\u5177\u83dc\u5355\u4e2d\u4f7f\u7528\n\u5176\u4ed6\u8bf4\u660e:\n\u5f53\u6d88\u706d\u6240\u6709\u7684\u602a\u7269\u540e\u624d\u80fd\u8fc7\u5173,\u6240\u5269\u4f59\u7684\u65f6\u95f4\u6309\u6bcf\u79d2\u589e\u52a03\u79ef\u5206\u3002\u5982\u679c\u6e38\u620f\u65f6\u95f4\u4e3a0\u6216\u8005\u8840\u91cf\u4e3a0\u7684\u65f6\u5019\u6e38\u620f\u5931\u8d25\u3002",
        introWidth, "?!" );
    introPages = GameUtil.pageCount( introLines, pageHeight );
  }

  /**
   * Draws the current screen. The soft-key labels go at the bottom corners: y = 220 minus the font
   * height puts the top-left-anchored left label on the bottom edge.
   */
  public final void paint( Graphics g ) {
    switch( state ) {
      default:
        return;
      case 15: // main menu
        drawMainMenu( g );
        g.setColor( 0x43902c );
        g.drawString( "确定", 2, 220 - g.getFont().getHeight(), 0 );
        // The label is pinned to the lower right corner of the 176x220 screen.
        g.drawString( "返回", 176, 220, Graphics.RIGHT | Graphics.BOTTOM );
        return;
      case 2: // intro
        drawIntro( g );
        g.setColor( 0xffffff );
        g.drawString( "确定", 2, 220 - g.getFont().getHeight(), 0 );
        g.drawString( "返回", 176, 220, Graphics.RIGHT | Graphics.BOTTOM );
        return;
      // The progress panel is drawn only after the window frame has finished opening.
      case 43: // progress
        g.setColor( 0xc7ebfb );
        GameUtil.drawWindow( g, 88, 120, 4 );
        if( GameUtil.frameReady == 1 ) helpPanel.paint( g );
        return;
      case 119: // game clear
        drawGameClearScreen( g );
        return;
      case 19: // level clear
        drawLevelClearScreen( g );
        return;
      case 11: // lose screen
        drawLoseScreen( g );
        return;
      case 120: // props
        // On the SMS page (subState 2) the screen is cleared to black, the hint is drawn, and the
        // send status is shown.
        switch( subState ) {
          case 1:
            drawPropScreen( g );
            return;
          case 2:
            g.setColor( 0x000000 );
            g.fillRect( 0, 0, 176, 220 );
            g.setColor( 0xffff00 );
            g.setColor( 0xffffff );
            g.drawString( "返回", 176, 220, Graphics.RIGHT | Graphics.BOTTOM );
            g.setFont( Font.getDefaultFont() );
            g.setColor( 0xffff00 );
            SmsSender.drawSmsHint( g );
            if( smsRequested ) {
              if( !SmsSender.sent && !SmsSender.failed ) {
                g.setColor( 0xffffff );
                // ticks % 10 > 4 is true for 5 ticks out of every 10, so the status text blinks.
                if( GameTimer.ticks % 10L > 4L ) g.drawString( "发送中...", 53, 188, 0 );
              }
              if( SmsSender.sent ) {
                g.setColor( 0xffffff );
                if( GameTimer.ticks % 10L > 4L ) g.drawString( "短信发送成功", 53, 188, 0 );
                // Runs once per successful send. It adds 10 hearts, or 20 of the selected other
                // item; the gift row (119) adds no items. It then saves, stores the counts with
                // purchases + 1, saves again and calls SmsSender.request with the same message.
                if( !smsSent ) {
                  switch( itemSelector ) {
                    case 9: // red heart
                      redHeartCount += 10;
                      break;
                    case 75: // speed boots
                      speedCount += 20;
                      break;
                    case 53: // thunder
                      thunderCount += 20;
                      break;
                    case 31: // illusion
                      illusionCount += 20;
                      break;
                    case 97: // time
                      timeCount += 20;
                      break;
                  }
                  GameData.getInstance().save();
                  smsSent = true;
                  // The stored purchase count rises by one on each successful send, and every third
                  // send also adds a gift. For example, a stored 2 becomes 3, and 3 % 3 == 0, so
                  // gifts goes up by one.
                  if( ( ( GameData.getInstance().purchases + 1 ) % 3 ) == 0 ) {
                    GameData.getInstance().store( redHeartCount, illusionCount, speedCount, thunderCount, timeCount, GameData.getInstance().gifts + 1,
                        GameData.getInstance().purchases + 1 );
                  } else {
                    GameData.getInstance().store( redHeartCount, illusionCount, speedCount, thunderCount, timeCount, GameData.getInstance().gifts,
                        GameData.getInstance().purchases + 1 );
                  }
                  GameData.getInstance().save();
                  SmsSender.request( smsMessage );
                }
              }
              if( SmsSender.failed ) {
                g.setColor( 0xffffff );
                if( GameTimer.ticks % 10L > 4L ) g.drawString( "短信发送失败", 53, 188, 0 );
              }
            } else {
              g.setColor( 0xffffff );
              g.drawString( "点播", 2, 220 - g.getFont().getHeight(), 0 );
            }
            break;
          default:
            return;
        }
        return;
      case 44: // level screen
        drawLevelScreen( g );
        g.setColor( 0x43902c );
        g.drawString( "确定", 2, 220 - g.getFont().getHeight(), 0 );
        g.drawString( "返回", 176, 220, Graphics.RIGHT | Graphics.BOTTOM );
        break;
    }
  }

  /**
   * Level intro window. Once handleKey sets keyClick, drawWindow returns 1 and the game loop
   * stops.
   */
  private void drawLevelScreen( Graphics g ) {
    if( GameUtil.drawWindow( g, 60, 60, 5 ) == 1 ) GameState.running = false;
    if( GameUtil.frameReady == 1 ) {
      g.setFont( GameUtil.gameFont );
      g.setColor( 0xc7ebfb );
      // Example: lastLevel 2 and level 3 give setLength(1), then the number 3 and levelSuffix are
      // appended, and the string is cached in levelLabel until the level changes again.
      if( GameState.level != lastLevel ) {
        lastLevel = GameState.level;
        levelPrefix.setLength( 1 );
        levelLabel = levelPrefix.append( MenuScreen.lastLevel ).append( levelSuffix ).toString();
      }
      g.drawString( levelLabel, 92 + textOffsetX, 105 + textOffsetY, 0 );
      g.setFont( Font.getDefaultFont() );
      g.setColor( 0xffff00 );
      // The tip scrolls inside a 100x75 area. Its position comes from textOffsetX and textOffsetY,
      // like the label above it.
      GameUtil.scrollText( g, tipTexts[GameState.level - 1], 74 + textOffsetX, 127 + textOffsetY, 100, 75, g.getColor(), 0 );
      g.setFont( GameUtil.gameFont );
    }
  }

  private void drawMainMenu( Graphics g ) {
    g.setColor( 0xffbeedff );
    // Menu actions are deferred. handleKey only records pendingAction and sets keyClick, and the
    // choice is carried out here once drawWindow returns 1. -1000 opens the intro and -1001 the
    // progress panel; any other value ends the loop and is kept in chosenAction.
    if( GameUtil.drawWindow( g, 50, 60, 5 ) == 1 ) {
      if( pendingAction == -1000 ) {
        switchState( ( byte ) 2 ); // help
      } else if( pendingAction == -1001 ) {
        switchState( ( byte ) 43 ); // progress
      } else {
        GameState.running = false;
        chosenAction = pendingAction;
      }
    }
    // The black highlight bar is filled first, so the row images are drawn on top of it. It is 94
    // wide and 18 tall, starting 48 pixels left of centerX.
    if( GameUtil.frameReady == 1 ) {
      g.setColor( 0x000000 );
      g.fillRect( GameUtil.centerX - 48, menuCursorY, 94, 18 );
      g.drawImage( startImage, 58, 62, 0 ); // 开始游戏
      g.drawImage( musicImage, 58, 87, 0 ); // 背景音乐
      // The on or off image is chosen from SoundToggle.enabled on every frame, so a toggle in
      // handleKey shows up on the next paint.
      if( SoundToggle.enabled ) g.drawImage( musicOnImage, 98, 87, 0 ); // [on]
      else g.drawImage( musicOffImage, 98, 87, 0 ); // [off]
      g.drawImage( introImage, 58, 112, 0 ); // 游戏介绍
      g.drawImage( progressImage, 58, 137, 0 ); // 游戏进度
    }
  }

  /**
   * Lose screen. The code copied into chosenAction is 122 when handleKey chose retry.
   */
  private void drawLoseScreen( Graphics g ) {
    g.setColor( 0xc7ebfb );
    if( GameUtil.drawWindow( g, 50, 60, 5 ) == 1 ) {
      GameState.running = false;
      chosenAction = pendingAction;
    }
    if( GameUtil.frameReady == 1 ) {
      g.setColor( 0x000000 );
      // The labels are drawn on their baseline, so resultCursorY is a baseline and the highlight
      // starts 15 pixels above it.
      g.fillRect( GameUtil.centerX - 48, resultCursorY - 15, 96, 18 );
      g.setColor( 255, 255, 255 );
      g.setFont( GameUtil.gameFont );
      g.drawString( "重新来过", 88, 108, Graphics.HCENTER | Graphics.BASELINE );
      g.drawString( "退出游戏", 88, 133, Graphics.HCENTER | Graphics.BASELINE );
      g.setColor( 255, 0, 0 );
      g.drawString( "游戏失败", 88, 70, Graphics.HCENTER | Graphics.BASELINE );
    }
  }

  /**
   * Level-clear screen. The code copied into chosenAction is 80 when handleKey chose the next
   * level.
   */
  private void drawLevelClearScreen( Graphics g ) {
    g.setColor( 0xc7ebfb );
    if( GameUtil.drawWindow( g, 50, 60, 5 ) == 1 ) {
      GameState.running = false;
      chosenAction = pendingAction;
    }
    if( GameUtil.frameReady == 1 ) {
      g.setColor( 0x000000 );
      g.fillRect( GameUtil.centerX - 48, resultCursorY - 15, 96, 18 );
      g.setFont( GameUtil.gameFont );
      g.setColor( 255, 255, 255 );
      g.drawString( "进下一关", 88, 108, Graphics.HCENTER | Graphics.BASELINE );
      g.drawString( "退出游戏", 88, 133, Graphics.HCENTER | Graphics.BASELINE );
      g.setColor( 255, 255, 0 );
      g.drawString( "恭喜过关", 88, 70, Graphics.HCENTER | Graphics.BASELINE );
    }
  }

  /**
   * Final win screen. Closing the window only stops the loop and does not read pendingAction.
   */
  private void drawGameClearScreen( Graphics g ) {
    g.setColor( 0xc7ebfb );
    if( GameUtil.drawWindow( g, 110, 110, 5 ) == 1 ) GameState.running = false;
    if( GameUtil.frameReady == 1 ) {
      g.setFont( GameUtil.gameFont );
      g.setColor( 0xff00000 );
      g.drawString( "恭喜通关", 48, 20, 0 );
      // The story text is passed to the shared text box on every frame. switchState clears that
      // box when the screen changes.
      GameUtil.textBox.show( "布丁最终战胜了所有的怪物,雪地恢复了宁静。从此布丁过上了安逸的生活...", GameUtil.textData, 11, 43, 150, 72 );
      GameUtil.textBox.paint( g, 0xffff00 );
      g.drawImage( clearImage, 18, 103, 0 );
      g.setFont( Font.getDefaultFont() );
      g.drawString( "主菜单", 138, 200, 0 );
    }
  }

  /**
   * Item list. Counts are read from GameData on every frame, so any change made in handleKey must
   * be stored before the next paint or it is lost. The label rows at y 9 to 119 line up with the
   * itemSelector values, so the highlight bar covers the matching row.
   */
  private void drawPropScreen( Graphics g ) {
    g.setColor( 0xc7ebfb );
    if( GameUtil.drawWindow( g, 100, 120, 5 ) == 1 ) GameState.running = false;
    if( GameUtil.frameReady == 1 ) {
      g.setColor( 0xffff00 );
      g.drawString( "确定", 2, 220 - g.getFont().getHeight(), 0 );
      g.drawString( "返回", 176, 220, Graphics.RIGHT | Graphics.BOTTOM );
      redHeartCount = GameData.getInstance().redHearts;
      illusionCount = GameData.getInstance().illusions;
      speedCount = GameData.getInstance().speeds;
      thunderCount = GameData.getInstance().thunders;
      timeCount = GameData.getInstance().times;
      giftCount = GameData.getInstance().gifts;
      purchaseCount = GameData.getInstance().purchases;
      g.setFont( GameUtil.gameFont );
      g.setColor( 0x000000 );
      g.fillRect( GameUtil.centerX - 97, itemSelector, 194, 18 );
      g.setColor( 0xff00000 );
      g.drawString( "超级红心    ", 11, 9, 0 );
      GameUtil.drawNumber( g, GameMenu.largeDigits, 163, 9, redHeartCount, 12 );
      g.setColor( 0xe687 );
      g.drawString( "幻影护体    ", 11, 31, 0 );
      GameUtil.drawNumber( g, GameMenu.largeDigits, 163, 31, illusionCount, 12 );
      g.setColor( 0xa8ff );
      g.drawString( "轰天雷    ", 11, 53, 0 );
      GameUtil.drawNumber( g, GameMenu.largeDigits, 163, 53, thunderCount, 12 );
      g.setColor( 0xff34a7 );
      g.drawString( "速度之靴    ", 11, 75, 0 );
      GameUtil.drawNumber( g, GameMenu.largeDigits, 163, 75, speedCount, 12 );
      g.setColor( 0xe687 );
      g.drawString( "时间道具    ", 11, 97, 0 );
      GameUtil.drawNumber( g, GameMenu.largeDigits, 163, 97, timeCount, 12 );
      g.setColor( 16776960 );
      g.drawString( "游戏大礼包    ", 11, 119, 0 );
      GameUtil.drawNumber( g, GameMenu.largeDigits, 163, 119, giftCount, 12 );
      g.setColor( 16776960 );
      g.drawString( "X", 103, 9, 0 );
      g.drawString( "X", 103, 31, 0 );
      g.drawString( "X", 103, 53, 0 );
      g.drawString( "X", 103, 75, 0 );
      g.drawString( "X", 103, 119, 0 );
      g.drawString( "X", 103, 97, 0 );
      g.setFont( Font.getDefaultFont() );
      g.setColor( 0xa0a0b4 );
      g.drawRect( descBoxX, descBoxY, descBoxWidth, descBoxHeight );
      String desc = null;
      // itemSelector only ever holds one of these six values, so desc gets a text on the item
      // list.
      switch( itemSelector ) {
        case 9: // red heart
          desc = "使用超级红心道具可以瞬间把血量加满哦,身体是革命的本钱！按左软键或确定键或数字7键使用";
          break;
        case 75: // speed boots
          desc = "使用速度之靴道具可以使玩家的速度翻倍哦.这样更利于消灭敌人,持续时间20秒，按左软键或确定键或星花*键使用";
          break;
        case 53: // thunder
          desc = "使用轰天雷道具可以使当前屏幕的所有怪物都处于晕眩状态,超级厉害,持续时间20秒，按左软键或确定键或数字0键使用";
          break;
        case 31: // illusion
          desc = "使用幻影护体道具,主角身上散发出幻影之光,道具持续20秒时间，按左软键或确定键或数字9键使用";
          break;
        case 97: // time
          desc = "使用此道具您就不用再担心时间不够了哦,增加游戏时间100秒，按左软键或确定键或＃键盘使用";
          break;
        case 119: // gift
          desc = "累计点播服务三次将会获得游戏大礼包,每种道具都加30个,还能开启所有关卡,超级爽！！按左软键或确定键使用";
          break;
      }
      // A non-negative result is the largest useful offset. The text then moves one step per frame
      // and, after passing that offset, restarts at -(56 - 10) = -46 so it comes in again from the
      // bottom of the box. A negative result keeps the offset at 0.
      int maxScroll = GameUtil.scrollText( g, desc, descBoxX + 10, descBoxY + 5, descBoxWidth - 10, descBoxHeight - 10, -1, descScroll );
      if( maxScroll >= 0 ) {
        descScroll++;
        if( descScroll > maxScroll ) descScroll = -descBoxHeight + 10;
      } else {
        descScroll = 0;
      }
    }
  }

  /**
   * Closing the window returns to the main menu, and pendingAction is not read here. Text draws at
   * (19, 17) from the fourth frame on.
   */
  private void drawIntro( Graphics g ) {
    g.setColor( 0xc7ebfb );
    if( GameUtil.drawWindow( g, 110, 110, 5 ) == 1 ) switchState( ( byte ) 15 ); // to main menu
    if( GameUtil.frameReady == 1 ) {
      g.setColor( 0xffff00 );
      if( introFrames == 3 ) GameUtil.drawText( introLines, g, 19, 17, pageHeight, pageIndex, 0 );
      else GameUtil.drawText( introLines, g, 400, 60, pageHeight, pageIndex, 0 );
      if( introFrames < 3 ) introFrames++;
    }
  }

  /**
   * Returns true once score reaches any of the first five thresholds, so the lowest of them
   * decides. scores must hold at least five entries.
   */
  private static boolean isHighScore( int score ) {
    for( int i = 0; i < 5; i++ ) if( score >= LevelConfig.getInstance().scores[i] ) return true;
    return false;
  }

  /**
   * Returns 1 when the menu flow is finished and GameState.running has been cleared, and -1 in
   * every other case. No key is handled until the current window reports frameReady 1.
   */
  public final int handleKey( int key ) {
    if( GameUtil.frameReady != 1 ) return -1;
    switch( state ) {
      case 15: // main menu
        switch( key ) {
          // On row 62 only keyClick is set, so the window closes with pendingAction still -999
          // from switchState. drawMainMenu then hands that on through chosenAction.
          case -6: case -5: case Canvas.KEY_NUM5: // OK/5
            switch( menuCursorY ) {
              case 62:
                GameUtil.keyClick = true;
                break;
              case 87:
                // The music toggle acts at once and leaves the menu open.
                if( !SoundToggle.enabled ) SoundToggle.turnOn( 0 );
                else SoundToggle.turnOff( 0 );
                break;
              case 112:
                GameUtil.keyClick = true;
                pendingAction = -1000; // help
                break;
              case 137:
                // Progress opens only when isHighScore passes. Otherwise the cursor goes back to
                // the top row and the menu exits with 1.
                if( isHighScore( PlayerStats.score ) ) {
                  GameUtil.keyClick = true;
                  pendingAction = -1001; // progress
                } else {
                  menuCursorY = 62;
                  GameState.running = false;
                  return 1;
                }
                break;
            }
            break;
          // The right soft key closes the window with the current pendingAction.
          case -7:
            GameUtil.keyClick = true;
            break;
          // Rows wrap around: down from 137 goes to 62, and up from 62 goes to 137. Otherwise the
          // cursor moves 25 pixels.
          case -2: case Canvas.KEY_NUM8: // DOWN/8
            if( menuCursorY == 137 ) menuCursorY = 62;
            else menuCursorY += 25;
            break;
          case -1: case Canvas.KEY_NUM2: // UP/2
            if( menuCursorY == 62 ) menuCursorY = 137;
            else menuCursorY -= 25;
            break;
        }
        break;
      // Only the right soft key acts here: it opens progress if isHighScore passes, and otherwise
      // exits with 1.
      case 119: // game clear
        switch( key ) {
          case -7:
            if( isHighScore( PlayerStats.score ) ) switchState( ( byte ) 43 );
            else {
              GameState.running = false;
              return 1;
            }
            break;
        }
        break;
      case 44: // level screen
        switch( key ) {
          // drawLevelScreen stops the loop when the window closes and does not read the -1001 set
          // here.
          case -5: case -6: case -7: case Canvas.KEY_NUM5: // OK/5/back
            pendingAction = -1001;
            GameUtil.keyClick = true;
            break;
        }
        break;
      case 19: // level clear
        switch( key ) {
          case -6: case -5: case Canvas.KEY_NUM5: // OK/5
            switch( resultCursorY ) {
              // 80 becomes chosenAction in drawLevelClearScreen once the window closes.
              case 108:
                pendingAction = 80;
                GameUtil.keyClick = true;
                break;
              case 133:
                if( isHighScore( PlayerStats.score ) ) switchState( ( byte ) 43 );
                else {
                  GameState.running = false;
                  return 1;
                }
                break;
            }
            break;
          // With two rows, any up or down key swaps between 108 and 133.
          case -1: case -2: case Canvas.KEY_NUM2: case Canvas.KEY_NUM8: // UP/DOWN/2/8
            if( resultCursorY == 108 ) resultCursorY = 133;
            else if( resultCursorY == 133 ) resultCursorY = 108;
            break;
        }
        break;
      case 11: // lose screen
        switch( key ) {
          case -6: case -5: case Canvas.KEY_NUM5: // OK/5
            switch( resultCursorY ) {
              case 108:
                // Retry zeroes the score before the window closes.
                pendingAction = 122;
                GameUtil.keyClick = true;
                PlayerStats.score = 0;
                break;
              case 133:
                if( isHighScore( PlayerStats.score ) ) switchState( ( byte ) 43 );
                else {
                  GameState.running = false;
                  return 1;
                }
                break;
            }
            break;
          case -1: case -2: case Canvas.KEY_NUM2: case Canvas.KEY_NUM8: // UP/DOWN/2/8
            if( resultCursorY == 108 ) resultCursorY = 133;
            else if( resultCursorY == 133 ) resultCursorY = 108;
            break;
        }
        break;
      case 43: // progress
        // The panel decides when it is finished. On 1 the main-menu cursor is reset and the flow
        // exits.
        if( helpPanel.handleKey( key ) == 1 ) {
          menuCursorY = 62;
          GameState.running = false;
          return 1;
        }
        break;
      case 120: // props
        switch( key ) {
          case -6: case -5: case Canvas.KEY_NUM5: // OK/5
            // Item list confirm. It saves first, then either uses one of the selected item (count
            // above 0, with itemSelector as the id) or, at exactly 0, prepares the SMS page. Store
            // and save then run in every case, so the next frame's reload sees the new counts.
            if( subState == 1 ) {
              GameData.getInstance().save();
              switch( itemSelector ) {
                case 9: // red heart
                  if( redHeartCount > 0 ) {
                    redHeartCount--;
                    GameUtil.keyClick = true;
                    GameState.itemHandler.use( itemSelector );
                  } else if( redHeartCount == 0 ) {
                    smsMessage = "发送获得10个红心道具";
                    SmsSender.status = 0;
                    subState = 2;
                  }
                  break;
                case 75: // speed boots
                  if( speedCount > 0 ) {
                    speedCount--;
                    GameUtil.keyClick = true;
                    GameState.itemHandler.use( itemSelector );
                  } else if( speedCount == 0 ) {
                    smsMessage = "发送获得20个速度之靴道具";
                    SmsSender.status = 0;
                    subState = 2;
                  }
                  break;
                case 31: // illusion
                  if( illusionCount > 0 ) {
                    illusionCount--;
                    GameUtil.keyClick = true;
                    GameState.itemHandler.use( itemSelector );
                  } else if( illusionCount == 0 ) {
                    SmsSender.status = 0;
                    smsMessage = "发送获得20个幻影护体道具";
                    subState = 2;
                  }
                  break;
                case 53: // thunder
                  if( thunderCount > 0 ) {
                    thunderCount--;
                    GameUtil.keyClick = true;
                    GameState.itemHandler.use( itemSelector );
                  } else if( thunderCount == 0 ) {
                    smsMessage = "发送获得20个轰天雷道具";
                    subState = 2;
                    SmsSender.status = 0;
                  }
                  break;
                case 97: // time
                  if( timeCount > 0 ) {
                    timeCount--;
                    GameUtil.keyClick = true;
                    GameState.itemHandler.use( itemSelector );
                  } else if( timeCount == 0 ) {
                    smsMessage = "发送获得20个时间逆转道具";
                    SmsSender.status = 0;
                    subState = 2;
                  }
                  break;
                // The gift adds 30 of each item and calls applyGift. It sets no keyClick, so the
                // list stays open, and with 0 gifts nothing happens.
                case 119: // gift
                  if( giftCount > 0 ) {
                    redHeartCount += 30;
                    illusionCount += 30;
                    speedCount += 30;
                    thunderCount += 30;
                    timeCount += 30;
                    giftCount--;
                    Progress.getInstance().applyGift();
                  }
                  break;
              }
              GameData.getInstance().store( redHeartCount, illusionCount, speedCount, thunderCount, timeCount, giftCount, purchaseCount );
              GameData.getInstance().save();
              // subState 2 here means a count was 0 on this key press, so the purchase request is
              // queued.
              if( subState == 2 ) SmsSender.request( smsMessage );
            } else if( subState == 2 ) {
              // The send starts once per visit to the SMS page. smsRequested blocks repeats until
              // the back key clears it.
              if( !smsRequested ) {
                smsRequested = true;
                SmsSender.send();
              }
            }
            break;
          case -4: case Canvas.KEY_NUM6: // RIGHT/6
            // Left and right page through the SMS hint on page 2 only, and the page never drops
            // below 1.
            if( subState == 2 ) GameUtil.pageNumber++;
            break;
          case -3: case Canvas.KEY_NUM4: // LEFT/4
            if( subState == 2 && GameUtil.pageNumber > 1 ) GameUtil.pageNumber--;
            break;
          case -7: // back
            // On the list, back closes the window. On the SMS page it returns to the list and
            // clears every send flag, so a later purchase can reward again.
            if( subState == 1 ) GameUtil.keyClick = true;
            else {
              GameData.getInstance().save();
              subState = 1;
              smsRequested = false;
              SmsSender.sent = false;
              SmsSender.failed = false;
              smsSent = false;
              GameUtil.pageNumber = 1;
            }
            break;
          case -1: case Canvas.KEY_NUM2: // UP/2
            // Up moves 22 pixels and wraps from 9 to 119. Down wraps from 119 to 9. Both are
            // ignored on the SMS page.
            if( subState != 2 ) {
              if( itemSelector == 9 ) itemSelector = 119;
              else itemSelector -= 22;
            }
            break;
          case -2: case Canvas.KEY_NUM8: // DOWN/8
            if( subState != 2 ) {
              if( itemSelector == 119 ) itemSelector = 9;
              else itemSelector += 22;
            }
            break;
        }
        break;
      case 2: // intro
        switch( key ) {
          case -7: // back
            // Back closes the intro window, and drawIntro then returns to the main menu.
            GameUtil.keyClick = true;
            pendingAction = -1000; // help
            break;
          case -3: case Canvas.KEY_NUM4: // LEFT/4
            // Left stops at page 1.
            if( pageIndex > 1 ) pageIndex--;
            break;
          case -4: case Canvas.KEY_NUM6: // RIGHT/6
            // pageIndex stays in 1 .. introPages + 1.
            if( pageIndex < introPages + 1 ) pageIndex++;
            break;
        }
        break;
    }
    return -1;
  }

  /**
   * Empties the intro lines and drops all images and the help panel, then asks for garbage
   * collection. loadAssets is called only from the constructor, so a released instance keeps no
   * assets.
   */
  public final void release() {
    if( introLines != null ) {
      introLines.removeAllElements();
      introLines = null;
    }
    startImage = null;
    introImage = null;
    musicImage = null;
    musicOffImage = null;
    musicOnImage = null;
    progressImage = null;
    if( helpPanel != null ) {
      helpPanel.release();
      helpPanel = null;
    }
    clearImage = null;
    System.gc();
  }
}
