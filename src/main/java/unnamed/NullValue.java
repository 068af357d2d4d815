/*
 * Placeholder object that equals null or itself and prints as null.
 */
package unnamed;

final class NullValue {
	NullValue() {
	}

	public final boolean equals(final Object obj) {
		return (obj == null) || (obj == this);
	}

	public final String toString() {
		return "null";
	}
}
