import java.io.IOException;

/** An error reply from the NNTP server. */
public class NNTPException extends IOException {
	/** @param sMessage The server's reply line */
	public NNTPException(String sMessage) { super(sMessage); }
}
