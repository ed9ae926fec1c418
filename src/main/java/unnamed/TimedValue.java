package unnamed;

/**
 * Immutable pair of a long timestamp and an {@link Element} value.
 */
public final class TimedValue {

	public final long timestamp;

	public final Element value;

	public TimedValue(long timestamp, Element value) {
		this.timestamp = timestamp;
		this.value = value;
	}

}
