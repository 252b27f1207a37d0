/** An article as described by one overview (XOVER) line. */
public class XOVERItem {
	private int nNumber;
	private String sSubject, sFrom;

	/**
	 * Parses a tab-separated overview line:
	 * number, subject, from, date, message-id, references, bytes, lines
	 * @param sGroup The newsgroup of the article
	 * @param sLine The overview line
	 */
	public XOVERItem(String sGroup, String sLine) throws BadNNTPResponseException {
		// Limit -1 keeps trailing empty fields, so "...\t\t" still counts them toward the eight
		// fields.
		String[] as = sLine.split("\t", -1);
		// Fields past the third are checked only by count.
		if(as.length < 8) throw new BadNNTPResponseException(sLine);
		try {
			// A non-numeric article number is reported as a bad response.
			nNumber = Integer.parseInt(as[0]);
		}
		catch(NumberFormatException nfe)
			{ throw new BadNNTPResponseException(sLine); }
		sSubject = as[1];
		sFrom = as[2];
	}

	/** Returns the article number */
	public int getNumber() { return nNumber; }

	/** Returns the subject */
	public String getSubject() { return sSubject; }

	/** Returns the sender */
	public String getFrom() { return sFrom; }
}
