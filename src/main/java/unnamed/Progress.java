package unnamed;

/** Which of the 12 stages are open (1) or locked (0), saved in record 2 of GameData's record store. */
public final class Progress {

	private static Progress instance;
	public final int[] unlockedStages = new int[12];

	public static Progress getInstance() {
		if (instance == null) {
			instance = new Progress();
		}
		return instance;
	}

	/** Fills unlockedStages in place (GameMenu keeps the array); on a first start only stage 1 is open. */
	public final void load() {
		byte[] record = GameData.readRecord(2);
		for (int i = 0; i < this.unlockedStages.length; ++i) {
			this.unlockedStages[i] = record != null ? record[i] : (i == 0 ? 1 : 0);
		}
	}

	/** Opens the stage with this 1-based number. */
	public final void unlock(int stage) {
		this.unlockedStages[stage - 1] = 1;
		this.save();
	}

	/** The gift pack opens every stage. */
	public final void applyGift() {
		for (int i = 0; i < this.unlockedStages.length; ++i) {
			this.unlockedStages[i] = 1;
		}
		this.save();
	}

	private void save() {
		byte[] record = new byte[this.unlockedStages.length];
		for (int i = 0; i < record.length; ++i) {
			record[i] = (byte)this.unlockedStages[i];
		}
		GameData.writeRecord(2, record);
	}
}
