package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The rank entry. Its first paint places PlayerStats.score in LevelConfig's table and saves the table;
 * then the table is shown with the new entry marked, until OK or back.
 */
public final class HelpPanel {
  // The code has no way to type a name, so every new entry gets this one.
  public static final String PLAYER_NAME = "玩家";
  private String[] scoreTexts = null;
  private int place;

  /**
   * The new entry takes its place by score (above equal ones), the lower ones move down and the fifth
   * drops out; the table is saved. Returns the place, or the table's length when the score is below it.
   */
  static int record( int score ) {
    LevelConfig table = LevelConfig.getInstance();
    int place = 0;
    while( place < table.scores.length && score < table.scores[place] ) place++;
    if( place == table.scores.length ) return place;
    for( int i = table.scores.length - 1; i > place; i-- ) {
      table.scores[i] = table.scores[i - 1];
      table.names[i] = table.names[i - 1];
    }
    table.scores[place] = score;
    table.names[place] = PLAYER_NAME;
    GameData.getInstance().save();
    return place;
  }

  public final void paint( Graphics g ) {
    LevelConfig table = LevelConfig.getInstance();
    if( scoreTexts == null ) {
      place = record( PlayerStats.score );
      scoreTexts = new String[table.scores.length];
      for( int i = 0; i < scoreTexts.length; i++ ) scoreTexts[i] = String.valueOf( table.scores[i] );
    }
    g.setFont( GameUtil.gameFont );
    g.setColor( 0x000000 );
    g.drawString( "积分榜", 88, 30, Graphics.HCENTER | Graphics.BASELINE );
    for( int i = 0; i < scoreTexts.length; i++ ) {
      if( i == place ) {
        g.setColor( 0xffff00 );
        g.fillRect( 10, 42 + i * 25, 156, 20 );
      }
      g.setColor( i == place ? 0xff0000 : 0x000000 );
      g.drawString( String.valueOf( i + 1 ), 16, 45 + i * 25, 0 );
      g.drawString( table.names[i], 40, 45 + i * 25, 0 );
      g.drawString( scoreTexts[i], 160, 45 + i * 25, Graphics.RIGHT | Graphics.TOP );
    }
    g.setColor( 0x000000 );
    g.drawString( "确定", 2, 220 - g.getFont().getHeight(), 0 );
  }

  /** Returns 1 on OK or back, which closes the panel; -1 otherwise. */
  public final int handleKey( int key ) {
    switch( key ) {
      case -7: case -6: case -5: case Canvas.KEY_NUM5:
        return 1;
    }
    return -1;
  }

  public final void release() {
    scoreTexts = null;
  }
}
