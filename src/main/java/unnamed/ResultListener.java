/*
 * Callback that receives one result wrapped in a ValueHolder.
 */
package unnamed;

public interface ResultListener {
	void onResult(ValueHolder value);
}
