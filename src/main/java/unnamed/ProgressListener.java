package unnamed;

/**
 * Told of a request's progress: event 2 is progress (done of total), 3 completion, 4 and 6
 * failure, 5 cancel.
 */
public interface ProgressListener {
	/**
	 * Note the order: total comes before done.
	 */
	void setStatus(int event, int total, int done);
}
