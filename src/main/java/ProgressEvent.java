import java.util.EventObject;

/** The download progress of a monitored job. */
public class ProgressEvent extends EventObject {
	/**
	 * The fields are mutable so one event can be reused. A listener that keeps it sees later
	 * values.
	 */
	private int nCurrent, nTotal;

	/**
	 * @param source The job
	 * @param nCurrent The items done
	 * @param nTotal The items to do
	 */
	public ProgressEvent(Object source, int nCurrent, int nTotal) {
		super(source);
		setProgress(nCurrent, nTotal);
	}

	/** Sets the items done and the items to do */
	public void setProgress(int nCurrent, int nTotal) {
		this.nCurrent = nCurrent;
		this.nTotal = nTotal;
	}

	/** Returns the items done */
	public int getCurrent() { return nCurrent; }

	/** Returns the items to do */
	public int getTotal() { return nTotal; }
}
