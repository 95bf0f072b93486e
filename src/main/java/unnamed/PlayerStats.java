/*
 * The running game's score: GameTimer zeroes it per new game, and HelpPanel ranks it.
 */
package unnamed;

public final class PlayerStats {

	public static int score;
}
