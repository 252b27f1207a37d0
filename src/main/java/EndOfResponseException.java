/** Thrown when the end of a multi-line response is read. */
public class EndOfResponseException extends NNTPException {
	/** @param sMessage The terminating line */
	public EndOfResponseException(String sMessage) { super(sMessage); }
}
