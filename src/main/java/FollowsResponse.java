import java.io.BufferedReader;
import java.io.IOException;

/** A multi-line server response, ended by a line holding a single dot. */
public class FollowsResponse {
	private BufferedReader br;
	private boolean bMore = true;

	/** @param br The connection the response is read from */
	public FollowsResponse(BufferedReader br) { this.br = br; }

	/** Returns true until the end of the response was read */
	public boolean hasMoreLines() { return bMore; }

	/**
	 * Returns the next line, with dot-stuffing undone
	 * @throws EndOfResponseException At the end of the response
	 * @throws NNTPException When the connection closes before the end
	 */
	public String getNextLine() throws IOException {
		String sLine = br.readLine();
		// A closed connection and the end marker both clear bMore before throwing, so hasMoreLines
		// returns false after either.
		if(sLine == null || sLine.equals(".")) {
			bMore = false;
			if(sLine == null) throw new NNTPException("Connection closed");
			throw new EndOfResponseException(sLine);
		}
		// The server doubles a leading dot, so "..x" becomes ".x".
		return sLine.startsWith(".") ? sLine.substring(1) : sLine;
	}
}
