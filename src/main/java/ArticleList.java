import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;

/**
 * This class is used to retrieve the lists of articles.
 * It is a monitored job.
 */
public class ArticleList extends AbstractMonitored {
	/** The Newsgroup that contains articles to watch */
	private Newsgroup ng;
	/** The directory containing extracted lists of articles */
	private File fDir;
	/** The News Filter to use while parsing XOVERItems */
	private NewsFilter nf;
	private int iStart, iStop;

	/**
	 * Standard constructor
	 * @param ng The Newsgroup that contains articles to watch
	 * @param fDir The directory containing extracted lists of articles
	 * @param nf The News Filter to use while parsing XOVERItems
	 */
	public ArticleList(Newsgroup ng, File fDir, NewsFilter nf) {
		this.ng = ng;
		this.fDir = fDir;
		this.nf = nf;

		seEvent = new StatusEvent(this, "");
		peEvent = new ProgressEvent(this, 0, 0);
	}

	/** Returns a LinkedList with all  the articles */
	public LinkedList getList() {
		return getList(ng.getFirst(), ng.getLast());
	}

	/**
	 * Returns a LinkedList with all the articles in a specified range
	 * @param iStart The first article number in the range
	 * @param iStop The last article number in the range
	 * @return A LinkedList with all the articles
	 */
	public LinkedList getList(int iStart, int iStop) {
		BufferedReader br = null;
		LinkedList llRet = new LinkedList();
		FileOutputStream fos = null;

		boolean 	bUpdate = false,
							bRewriteList = true,
							bComplete = false;

		int nOldFirst,
				nOldLast = 0,
				nFirst,
				nLast = 0,
				nNextLineFirst = 0;

		String 	sTemp = null;

		FollowsResponse nr;

		// The stop flag is reset so that a stop from an earlier run does not end this one.
		bStopped = false;

		// Newsgroup head articles
		nFirst = ng.getFirst();
		nLast = ng.getLast();
		// These defaults differ from the group range, so with no usable old file the list is
		// rewritten and the whole range is downloaded. For a group of 100-200, nOldLast is 199, so
		// the download branch runs.
		nOldFirst = nFirst+1;
		nOldLast = nLast-1;
		nNextLineFirst = nFirst-1;

		// Set class fields
		if(iStart == -1)
			this.iStart = nFirst;
		else
			this.iStart = iStart;
		// A value of -1 for either bound means the group's own first or last article.
		if(iStop == -1)
			this.iStop = nLast;
		else
			this.iStop = iStop;

		// Create "fDir" if not present
		if(!fDir.exists()) fDir.mkdirs();

		// Create a new File with filename "ng.getName() + .list"
		File fList = new File(fDir, ng.getName() + ".list");

		System.out.println("Starting article list retrieval...");

		// If "fList"	exists
		if(fList.exists()) {
			System.out.println("Renaming...");

			// Rename it
			fList.renameTo(new File(fDir, ng.getName() + ".old.list"));

			bUpdate = true;
			notifyStatusListeners("Apertura del file di lista...");

			try	{
				// Open the renamed file for reading
				br = new BufferedReader(new FileReader(new File(fDir, ng.getName() + ".old.list")));

				System.out.println("Opening...");

				// Read first line from the file
				sTemp = br.readLine();

				nOldFirst = Integer.parseInt(sTemp.substring(0, sTemp.indexOf("-")));
				nOldLast = Integer.parseInt(sTemp.substring(sTemp.indexOf("-")+1));
				// If the cached list ends before the server's first article, none of its entries
				// are still valid, so it is not reused.
				if(nOldLast < nFirst) bUpdate = false;
				// If the range is unchanged the list needn't be rewritten
				if(nOldFirst == nFirst && nOldLast == nLast) bRewriteList = false;
			}
			catch(NumberFormatException nfe)
				{ notifyStatusListeners("File di lista non valido!"); bUpdate = false; }
			catch(Exception ex)
				{ ex.printStackTrace(); bUpdate = false; }
		}
		else
			bUpdate = false;

		try	{

			// If the list has to be rewritten
			if(bRewriteList) {

				// Open the list file for writing
				try {
					fos = new FileOutputStream(new File(fDir, ng.getName() + ".list"));

					// Write the range of article number on first line
					fos.write((nFirst + "-" + nLast + "\r\n").getBytes());
				}
				catch(IOException ioe) {
					// Clearing the flag stops any later writes to fos.
					bRewriteList = false;
					notifyStatusListeners("Impossibile aprire il file in scrittura!");
					ioe.printStackTrace();
				}
			}

			if(bUpdate) {
				try {

					// Deletes all the article with number less than "nFirst"
					notifyStatusListeners("Eliminazione degli articoli scaduti...");
					// This is the first article line, read after the range header.
					sTemp = br.readLine();
					if(sTemp != null)
						nNextLineFirst = Integer.parseInt(sTemp.substring(0, sTemp.indexOf("\t")));

					// Each cached line starts with its article number followed by a tab. Lines
					// numbered below the server's first article have expired and are skipped.
					while(sTemp != null && nNextLineFirst < nFirst)
					{
						sTemp = br.readLine();

						if(sTemp != null)
							nNextLineFirst = Integer.parseInt(sTemp.substring(0, sTemp.indexOf("\t")));

					}

					notifyStatusListeners("Caricamento della lista degli articoli dal file...");

					// Load list of articles from local file
					while(sTemp != null) {
						// Create new XOVERItem
						try {
							XOVERItem newItem = new XOVERItem(ng.getName(), sTemp);
							if(checkArticle(newItem))
								llRet.add(newItem);
						}
						catch(BadNNTPResponseException bnre) {
							System.out.println("Wrong sTemp: " + sTemp);
							bnre.printStackTrace();
						}

						// Write line (only in new files)
						if(bRewriteList)
							fos.write((sTemp + "\r\n").getBytes());

						// Read another line from file
						sTemp = br.readLine();
						// nNextLineFirst ends up holding the number of the last cached line. If
						// the old file ends at 180 and the server's last article is 200, the
						// request is 181-200 and nTotal is 20.
						if(sTemp != null)
							nNextLineFirst = Integer.parseInt(sTemp.substring(0, sTemp.indexOf("\t")));
					}
				}
				catch(NumberFormatException nfe)
					{ notifyStatusListeners("La risposta del server non è ben formattata!"); nfe.printStackTrace(); }
				catch(IndexOutOfBoundsException ioobe)
					{ notifyStatusListeners("La risposta del server non è ben formattata!"); ioobe.printStackTrace(); }
				catch(IOException ioe)
					{ notifyStatusListeners("Errore di I/O!"); ioe.printStackTrace(); }
			}

			// If "nLast" is greater than "nOldLast"
			if(nLast > nOldLast) {
				notifyStatusListeners("Scaricamento della lista di articoli dal server...");

				// Read range "nNextLineFirst + 1" - "nLast"
				nr = ng.getXOVERResponse(nNextLineFirst + 1, nLast);

				// The progress total covers every article after the last cached one, up to the
				// server's last.
				nTotal = nLast - nNextLineFirst;
				nCurrent = 0;
				setupLineInterval();
				notifyDownloadListeners();

				while(nr.hasMoreLines() && !bStopped) {
					try	{
						sTemp = nr.getNextLine();

						// Check if we received something
						if(!sTemp.equals("")) {
							// Create new XOVERItem
							try	{
								XOVERItem newItem = new XOVERItem(ng.getName(), sTemp);
								if(checkArticle(newItem))
									llRet.add(newItem);
							}
							catch(BadNNTPResponseException bnre) {
								System.out.println("Wrong sTemp: " + sTemp);
								bnre.printStackTrace();
							}

							// Write line (only in new files)
							if(bRewriteList)
								fos.write((sTemp + "\r\n").getBytes());
						}

						// The counter advances for empty lines as well, so progress follows the
						// response lines rather than the stored items.
						updateCounter();
					}
					catch(EndOfResponseException eore) { }
					catch(IOException ioe) { ioe.printStackTrace(); bStopped = true; }
				}

				// This forces progress to complete even when the loop ended through bStopped.
				nCurrent = nTotal;
				notifyDownloadListeners();
			}
			// The list holds the whole range only when no stop or error cut the download short.
			bComplete = !bStopped;
		}
		catch(NumberFormatException nfe)
			{ notifyStatusListeners("La risposta del server non è ben formattata!"); nfe.printStackTrace(); }
		catch(NNTPException nntpe)
			{ notifyStatusListeners("Errore NNTP!"); nntpe.printStackTrace(); }
		catch(IOException ioe)
			{ notifyStatusListeners("Errore di I/O!"); ioe.printStackTrace(); }
		finally {
			try {
				if(br != null) br.close();
				if(fos != null) fos.close();
			} catch(IOException ioex) { /* Error closing file */ }
		}

		// A complete rewritten list replaces the old one. Otherwise the new file is dropped and
		// the old file is restored under the list name.
		if(bRewriteList && bComplete)
			new File(fDir, ng.getName() + ".old.list").delete();
		else {
			new File(fDir, ng.getName() + ".list").delete();
			new File(fDir, ng.getName() + ".old.list").renameTo(new File(fDir, ng.getName() + ".list"));
		}

		notifyStatusListeners(new JobEndEvent(this, "End of article list retrieval"));
		return llRet;
	}

	private boolean checkArticle(XOVERItem xi) {
		if(nf != null) {
			if(!nf.matches(xi)) return false;
		}
		// The bounds are inclusive. They come from the requested range, or from the group bounds
		// when -1 was passed.
		return (iStart <= xi.getNumber() && xi.getNumber() <= this.iStop);
	}
}
