package unnamed;

/** The stage in hand: the one chosen on the title, the level being played and its in-stage menu. */
public final class GameState {

	public static byte stage;
	public static int level;
	// True while MenuScreen is open; MenuScreen sets it false to hand control back.
	public static boolean running;
	// What the props act on: the play.
	public static Play itemHandler;
}
