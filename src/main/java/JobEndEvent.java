/** The last status event of a monitored job. */
public class JobEndEvent extends StatusEvent {
	/**
	 * @param source The job
	 * @param sMessage The closing message
	 */
	public JobEndEvent(Object source, String sMessage) { super(source, sMessage); }
}
