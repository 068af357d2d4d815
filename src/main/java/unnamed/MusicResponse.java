/*
 * Reads a parsed JSON reply according to its "type" field. It fills public fields for paging, the
 * item array, the data object and a file size, and builds SongItem entries from "sms".
 * get_categories, get_song/search and play_music each read different keys, and any other type or a
 * missing type leaves the defaults. A JsonException stops parsing where it occurs, keeps the
 * fields set so far, and prints a message instead of propagating.
 */
package unnamed;

import com.zenbetra.SongItem;

import java.util.Vector;

public final class MusicResponse {

	public int totalPage = 1;
	public int currentPage = 1;
	public String text = "";

	public JsonArray items;
	public JsonObject data;
	public JsonObject json;
	public long fileSize = 0;

	/**
	 * parseSms fills this for get_song, search and play_music. getSmsList returns this same
	 * Vector, not a copy.
	 */
	private Vector smsList = new Vector();

	public MusicResponse(JsonObject json) {
		this.json = json;
		try {
			String type;
			if (!json.has("type")) {
				return;
			}

			if ((type = json.getString("type")).equals("get_categories")) {
				totalPage = 1;
				items = json.getArray("categories");
				return;
			}

			if (type.equals("get_song") || type.equals("search")) {
				parseSms(json);

				data = json.getObject("data");

				if (data.has("item")) {
					items = data.getArray("item");
				}

				if (data.has("type")) {
					data.getString("type");
				}

				if (data.has("totalPage")) {
					// Both paging values arrive as strings. A non-numeric one throws
					// NumberFormatException, which the JsonException handler does not catch.
					totalPage = Integer.parseInt(data.getString("totalPage"));
				} else {
					totalPage = 1;
				}

				if (data.has("currentPage")) {
					currentPage = Integer.parseInt(data.getString("currentPage"));
				} else {
					currentPage = 1;
				}
				return;
			}

			if (type.equals("play_music")) {
				parseSms(json);
				data = json.getObject("song");
				// The size is read only when the key "filezise" is present; otherwise fileSize
				// stays 0.
				if (data.has("filezise")) {
					fileSize = data.getLong("filezise");
				}

				totalPage = 1;
				currentPage = 1;
				return;
			}
		} catch (JsonException ex) {
			System.out.println("ERROR parsing JSON Object");
		}
	}

	/**
	 * Each "sms" entry becomes a SongItem: "message", "syntax" and "number" fill the same fields,
	 * trimmed.
	 */
	private void parseSms(JsonObject json) throws JsonException {
		if (!json.has("sms")) {
			return;
		}

		// An entry that lacks one of the three keys still becomes a SongItem, with that field left
		// unset.
		for (int i = 0; i < json.getArray("sms").length(); ++i) {
			SongItem item = new SongItem();
			JsonObject obj;
			if ((obj = json.getArray("sms").getJsonObject(i)).has("message")) {
				item.setMessage(obj.getString("message").trim());
			}

			if (obj.has("syntax")) {
				item.setSyntax(obj.getString("syntax").trim());
			}

			if (obj.has("number")) {
				item.setNumber(obj.getString("number").trim());
			}

			smsList.addElement(item);
		}
	}

	public final Vector getSmsList() {
		return smsList;
	}
}
