/*
 * Mutable pair of two strings, both set by the constructor.
 */
package unnamed;

public final class KeyValue {
	public String key;
	public String value;

	public KeyValue(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
