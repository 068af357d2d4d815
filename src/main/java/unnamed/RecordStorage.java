/*
 * Persists byte arrays in MIDP record stores, with each record laid out as a UTF tag, an int
 * length and the bytes. writeRecord deletes the whole store first and adds one record, so a store
 * holds only the latest write. readRecord scans the records for the first matching tag and returns
 * its bytes. getConfig reads the "xm_config" store with an empty tag and decodes it as UTF-8. The
 * singleton holds no state, since the read and write methods are static.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class RecordStorage {

	private static RecordStorage instance;

	public static RecordStorage getInstance() {
		if (instance == null) {
			instance = new RecordStorage();
		}

		return instance;
	}

	private RecordStorage() {
	}

	public final String getConfig() {
		String result = null;
		try {
			byte[] data = readRecord("xm_config", "");
			result = new String(data, "UTF-8");
		} catch (Exception e) {
		}
		return result;
	}

	public static byte[] readRecord(String pzRStoreID, String pzRecID) {
		RecordStore rs = null;
		RecordEnumeration e = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		boolean hasRecord = false;
		try {
			// Opening with create set to true makes an absent store exist as an empty one, so the
			// first read on a new device finds no record and returns null instead of failing.
			rs = RecordStore.openRecordStore(pzRStoreID, true);
			e = rs.enumerateRecords(null, null, true);

			int c = e.numRecords();

			for (int i = 0; i < c; i++) {
				int id = e.nextRecordId();
				byte[] record = rs.getRecord(id);
				ByteArrayInputStream bais = new ByteArrayInputStream(record);
				DataInputStream dis = new DataInputStream(bais);
				String tag = dis.readUTF();
				byte[] data;
				if (tag.equals(pzRecID)) {
					int length = dis.readInt();
					data = new byte[length];
					dis.read(data);
					bos.write(data);
					hasRecord = true;
					dis.close();
					bais.close();

					// an empty record counts as missing
					if (length == 0) {
						// Returning here still runs the finally block, so the enumeration and
						// store are released.
						return null;
					}
					break;
				}
			}

		} catch (Exception ex) {
			// fall through and return whatever was read
		} finally {
			try {
				if (e != null) {
					e.destroy();
				}
				if (rs != null) {
					rs.closeRecordStore();
				}
			} catch (Exception te) {
			}

		}

		// Covers no matching tag and also any exception thrown before a match.
		if (!hasRecord) {
			return null;
		}
		return bos.toByteArray();
	}

	public static boolean writeRecord(String pzRStoreID, String pzRecID, byte[] pData, boolean overwrite) {
		RecordStore rs = null;
		try {
			try {
				// Deleting the store first makes every write replace all earlier records.
				// RecordStoreNotFoundException is the normal first-write case and is ignored.
				RecordStore.deleteRecordStore(pzRStoreID);
			} catch (RecordStoreNotFoundException e) {
			} catch (Exception et) {
				et.printStackTrace();
			}

			rs = RecordStore.openRecordStore(pzRStoreID, true);

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);

			dos.writeUTF(pzRecID);
			// The length lets readRecord allocate exactly this many bytes after reading the tag.
			dos.writeInt(pData.length);
			dos.write(pData, 0, pData.length);

			dos.flush();
			dos.close();
			byte[] buffer = bos.toByteArray();
			rs.addRecord(buffer, 0, buffer.length);

		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (rs != null) {
					rs.closeRecordStore();
				}
			} catch (Exception te) {
			}

		}
		// Reached after any successful addRecord. A failure while closing the store is swallowed
		// in finally and does not change the result.
		return true;
	}
}
