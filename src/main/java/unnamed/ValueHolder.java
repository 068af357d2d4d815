/*
 * Box for one object whose value can only be read; it is passed to ResultListener.onResult.
 */
package unnamed;

public final class ValueHolder {

	private Object value;

	public ValueHolder(Object value) {
		this.value = value;
	}

	public final Object getValue() {
		return value;
	}
}
