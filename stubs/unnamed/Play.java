/*
 * Stand-in for the skating play (the ice, the monsters, the blade's trail), which is not in the first
 * commit and which no package serves. It keeps what the menus rest on: the stage's clock, the health, the
 * props' effects, and the ends of a stage: time 0 loses it, and the select key stands in for "every
 * monster destroyed".
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Play {
  public static final int STAGE_TIME = 120;
  public static final int FULL_HEALTH = 100;
  public static final int EFFECT_TIME = 20;
  public int time = STAGE_TIME;
  public int health = FULL_HEALTH;
  // Seconds left of the illusion's shield, the thunder's stun and the speed boots.
  public int shield;
  public int thunder;
  public int speed;
  private int frames;

  /** Counts the clock and the effects down once a second. Returns the screen to open: 11 (lost) at time 0, else -1. */
  public final int update() {
    if( ++frames < 1000 / GameTimer.FRAME_TIME ) return -1;
    frames = 0;
    if( shield > 0 ) shield--;
    if( thunder > 0 ) thunder--;
    if( speed > 0 ) speed--;
    if( --time <= 0 ) return 11;
    return -1;
  }

  /**
   * Left soft key: the props (120); right soft key: the system menu (15); select: the stage is won, each
   * second left adds 3 points, the next stage opens, then level clear (19) or game clear after stage 12
   * (119). Returns the screen to open, else -1.
   */
  public final int handleKey( int key ) {
    switch( key ) {
      case -6:
        return 120;
      case -7:
        return 15;
      case -5:
        PlayerStats.score += time * 3;
        if( GameState.level == 12 ) return 119;
        Progress.getInstance().unlock( GameState.level + 1 );
        return 19;
    }
    return -1;
  }

  /** Applies the prop of this prop-screen row (9 red heart, 31 illusion, 53 thunder, 75 speed, 97 time). */
  public final void use( int row ) {
    switch( row ) {
      case 9:
        health = FULL_HEALTH;
        break;
      case 31:
        shield = EFFECT_TIME;
        break;
      case 53:
        thunder = EFFECT_TIME;
        break;
      case 75:
        speed = EFFECT_TIME;
        break;
      case 97:
        time += 100;
        break;
    }
  }

  public final void paint( Graphics g ) {
    g.setColor( 0xdff4ff );
    g.fillRect( 0, 0, 176, 220 );
    g.setFont( GameUtil.font );
    g.setColor( 0x000000 );
    int y = drawRow( g, "关卡", GameState.level, 20 );
    y = drawRow( g, "时间", time, y );
    y = drawRow( g, "积分", PlayerStats.score, y );
    y = drawRow( g, "血量", health, y );
    if( shield > 0 ) y = drawRow( g, "幻影护体", shield, y );
    if( thunder > 0 ) y = drawRow( g, "轰天雷", thunder, y );
    if( speed > 0 ) drawRow( g, "速度之靴", speed, y );
    g.drawString( "道具", 2, 220 - g.getFont().getHeight(), 0 );
    g.drawString( "菜单", 176, 220, Graphics.RIGHT | Graphics.BOTTOM );
  }

  private static int drawRow( Graphics g, String label, int value, int y ) {
    g.drawString( label, 10, y, 0 );
    g.drawString( String.valueOf( value ), 166, y, Graphics.RIGHT | Graphics.TOP );
    return y + 22;
  }
}
