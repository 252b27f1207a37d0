import java.util.EventObject;

/** A status message of a monitored job. */
public class StatusEvent extends EventObject {
	/**
	 * The message is mutable so one event can be reused. A kept reference shows the latest
	 * message.
	 */
	private String sMessage;

	/**
	 * @param source The job
	 * @param sMessage The status message
	 */
	public StatusEvent(Object source, String sMessage) {
		super(source);
		this.sMessage = sMessage;
	}

	/** Returns the status message */
	public String getMessage() { return sMessage; }

	/** Sets the status message */
	public void setMessage(String sMessage) { this.sMessage = sMessage; }
}
