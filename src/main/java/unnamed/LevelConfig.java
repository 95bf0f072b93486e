package unnamed;

/** The rank table: five names and scores, highest first, saved by GameData with the other data. */
public final class LevelConfig {

	private static LevelConfig instance;
	public final String[] names = new String[]{"\u65e0\u540d", "\u65e0\u540d", "\u65e0\u540d", "\u65e0\u540d", "\u65e0\u540d"};
	public final int[] scores = new int[]{500, 400, 300, 200, 100};

	public static LevelConfig getInstance() {
		if (instance == null) {
			instance = new LevelConfig();
		}
		return instance;
	}
}
