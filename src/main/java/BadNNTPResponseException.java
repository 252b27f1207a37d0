/** A server response that cannot be parsed. */
public class BadNNTPResponseException extends NNTPException {
	/** @param sMessage The bad response line */
	public BadNNTPResponseException(String sMessage) { super(sMessage); }
}
