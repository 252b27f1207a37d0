import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Lists the articles of a newsgroup:
 * NewsReader server group dir [first last [filter]]
 * Enter stops a running download.
 */
public class NewsReader implements StatusListener, DownloadListener {
	/** Starts the article list retrieval */
	public static void main(String[] args) {
		Newsgroup ng = null;
		try {
			// Port 119 is the standard NNTP port.
			ng = new Newsgroup(args[0], 119, args[1]);
		}
		catch(IOException ioe)
			{ System.err.println(ioe.getMessage()); System.exit(1); }

		// A filter is used only when a sixth argument is given.
		final ArticleList al = new ArticleList(ng, new File(args[2]), args.length > 5 ? new NewsFilter(args[5]) : null);
		NewsReader nr = new NewsReader();
		al.addStatusListener(nr);
		al.addDownloadListener(nr);

		Thread t = new Thread() {
			public void run() {
				try {
					// Any input stops the job, but end of input (-1) does not.
					if(System.in.read() != -1) al.stop();
				}
				catch(IOException ioe) { }
			}
		};
		// As a daemon, this thread does not keep the program alive after the list is printed.
		t.setDaemon(true);
		t.start();

		// A range is used only when both bounds are given. A non-numeric bound throws
		// NumberFormatException.
		LinkedList ll = args.length > 4 ? al.getList(Integer.parseInt(args[3]), Integer.parseInt(args[4])) : al.getList();
		for(Iterator it = ll.iterator(); it.hasNext();) {
			XOVERItem xi = (XOVERItem) it.next();
			System.out.println(xi.getNumber() + "\t" + xi.getSubject() + "\t" + xi.getFrom());
		}
	}

	/** Prints the status message */
	public void statusChanged(StatusEvent se) { System.out.println(se.getMessage()); }

	/** Prints the progress */
	public void progressChanged(ProgressEvent pe) { System.out.println(pe.getCurrent() + "/" + pe.getTotal()); }
}
