/** Thrown when the end of a multi-line response is read. */
public class EndOfResponseException extends NNTPException {
	/** @param sMessage The terminating line, or null at the end of the stream */
	public EndOfResponseException(String sMessage) { super(sMessage); }
}
