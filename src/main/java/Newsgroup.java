import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;

/** A newsgroup selected on a connection to an NNTP server. */
public class Newsgroup {
	private String sName;
	private int nFirst, nLast;
	private BufferedReader br;
	private Writer w;

	/**
	 * Connects to the server and selects the group
	 * @param sHost The server
	 * @param nPort The server's port
	 * @param sName The name of the group
	 * @throws NNTPException When the server refuses the connection or the group
	 */
	public Newsgroup(String sHost, int nPort, String sName) throws IOException {
		this.sName = sName;
		Socket s = new Socket(sHost, nPort);
		// Both directions use UTF-8.
		br = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
		w = new OutputStreamWriter(s.getOutputStream(), "UTF-8");
		String sReply = br.readLine();
		// The greeting must be a 2xx reply. A connection closed before the greeting gives an
		// exception with a null message.
		if(sReply == null || !sReply.startsWith("2")) throw new NNTPException(sReply);
		// The reply to MODE READER is not checked.
		command("MODE READER");
		// 211 count first last name
		sReply = command("GROUP " + sName);
		String[] as = sReply.split(" ");
		// For "211 5 1 5 local.test" the first article is 1 and the last is 5. Non-numeric bounds
		// throw NumberFormatException.
		if(!as[0].equals("211") || as.length < 4) throw new NNTPException(sReply);
		nFirst = Integer.parseInt(as[2]);
		nLast = Integer.parseInt(as[3]);
	}

	private String command(String sCommand) throws IOException {
		// The flush sends the command before the blocking read.
		w.write(sCommand + "\r\n");
		w.flush();
		String sReply = br.readLine();
		if(sReply == null) throw new NNTPException("Connection closed");
		return sReply;
	}

	/** Returns the name of the group */
	public String getName() { return sName; }

	/** Returns the number of the first article */
	public int getFirst() { return nFirst; }

	/** Returns the number of the last article */
	public int getLast() { return nLast; }

	/** Asks the overview lines of the articles from nFrom to nTo */
	public FollowsResponse getXOVERResponse(int nFrom, int nTo) throws IOException {
		String sReply = command("XOVER " + nFrom + "-" + nTo);
		if(!sReply.startsWith("224")) throw new NNTPException(sReply);
		// The response reads the shared reader, so it has to be read to its end before another
		// command. Otherwise a leftover overview line would be taken as the next reply.
		return new FollowsResponse(br);
	}
}
