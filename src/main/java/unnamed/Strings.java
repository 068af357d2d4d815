/*
 * Maps a key to a fixed label or message through a chain of comparisons. An unknown key, or null,
 * comes back unchanged.
 */
package unnamed;

/**
 * The program's shared labels and messages, by key.
 */
public final class Strings {

	public static String get(String key) {
		if ("COMMON_SELECT".equals(key)) {
			return "Chọn";
		} else if ("COMMON_CANCEL".equals(key)) {
			return "Hủy";
		} else if ("COMMON_CLOSE".equals(key)) {
			return "Đóng";
		} else if ("COMMON_AGREE".equals(key)) {
			return "Đồng ý";
		} else if ("NETWORK_ERROR".equals(key)) {
			return "Lỗi kết nối mạng, vui lòng thử lại sau.";
		}
		return key;
	}
}
