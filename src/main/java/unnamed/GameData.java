package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The saved counts of the five items and of the gift pack, and the count of SMS purchases. They are
 * saved with LevelConfig's rank table in record 1 of the record store; Progress has record 2.
 */
public final class GameData {

	private static final String STORE = "save";
	private static GameData instance;
	public int redHearts;
	public int illusions;
	public int speeds;
	public int thunders;
	public int times;
	public int gifts;
	public int purchases;

	public static GameData getInstance() {
		if (instance == null) {
			instance = new GameData();
		}
		return instance;
	}

	public final void store(int redHearts, int illusions, int speeds, int thunders, int times, int gifts, int purchases) {
		this.redHearts = redHearts;
		this.illusions = illusions;
		this.speeds = speeds;
		this.thunders = thunders;
		this.times = times;
		this.gifts = gifts;
		this.purchases = purchases;
	}

	/** Reads the saved record; on a first start the values stay as they are (zero, and the plain table). */
	public final void load() {
		byte[] record = readRecord(1);
		if (record == null) {
			return;
		}
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
		try {
			this.store(in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt());
			LevelConfig table = LevelConfig.getInstance();
			for (int i = 0; i < table.scores.length; ++i) {
				table.names[i] = in.readUTF();
				table.scores[i] = in.readInt();
			}
		} catch (IOException e) {
			// A short record keeps what was read so far.
		}
	}

	public final void save() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			int[] values = new int[]{this.redHearts, this.illusions, this.speeds, this.thunders, this.times, this.gifts, this.purchases};
			for (int i = 0; i < values.length; ++i) {
				out.writeInt(values[i]);
			}
			LevelConfig table = LevelConfig.getInstance();
			for (int i = 0; i < table.scores.length; ++i) {
				out.writeUTF(table.names[i]);
				out.writeInt(table.scores[i]);
			}
		} catch (IOException e) {
			return;
		}
		writeRecord(1, bytes.toByteArray());
	}

	/** The record with this id, or null when there is none or the store can't be read. */
	static byte[] readRecord(int id) {
		try {
			RecordStore store = RecordStore.openRecordStore(STORE, true);
			try {
				return id <= store.getNumRecords() ? store.getRecord(id) : null;
			} finally {
				store.closeRecordStore();
			}
		} catch (RecordStoreException e) {
			return null;
		}
	}

	/** Writes the record with this id, adding empty records before it where the store has fewer. */
	static void writeRecord(int id, byte[] data) {
		try {
			RecordStore store = RecordStore.openRecordStore(STORE, true);
			try {
				while (store.getNumRecords() < id) {
					store.addRecord(null, 0, 0);
				}
				store.setRecord(id, data, 0, data.length);
			} finally {
				store.closeRecordStore();
			}
		} catch (RecordStoreException e) {
			// A phone without room keeps playing on the values in memory.
		}
	}
}
