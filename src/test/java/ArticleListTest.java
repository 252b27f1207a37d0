/*
 * Runs ArticleList over a Newsgroup connected to a one-shot NNTP server on a loopback port, which
 * answers from the fields llLines, nFirst, nLast, nDrop and bRefuse and records each XOVER range
 * in sAsked. Each test sets those fields, builds a list through newList and checks the items
 * returned, the list file in the temporary folder, the ranges asked and the status messages
 * gathered by statusChanged.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import static org.junit.Assert.*;

/** ArticleList and the NNTP classes against a small NNTP server on a loopback port. */
public class ArticleListTest implements StatusListener {
	@Rule public TemporaryFolder tf = new TemporaryFolder();
	/** The served overview lines, the group's range and the XOVER ranges asked */
	private LinkedList llLines = new LinkedList();
	/**
	 * An nDrop of 0 never drops anything, since article numbers start at 1.
	 */
	private int nFirst = 1, nLast = 5, nDrop;
	private String sAsked = "";
	/**
	 * bEnded only tells whether the latest status event was a JobEndEvent.
	 */
	private boolean bRefuse, bEnded;
	private LinkedList llStatus = new LinkedList();

	public ArticleListTest() {
		// Index i-1 holds article i; each line has the eight tab fields XOVERItem needs, with an
		// empty references field.
		for(int i = 1; i <= 7; i++)
			llLines.add(i + "\tSubject " + i + "\ta" + i + "@example.com\tdate\t<" + i + "@x>\t\t100\t3");
	}

	private Newsgroup connect(String sGroup) throws IOException {
		// Port 0 takes a free port; the socket is closed after one accept, so each connect gets
		// its own server thread.
		final ServerSocket ss = new ServerSocket(0);
		new Thread() {
			public void run() {
				try {
					Socket s = ss.accept();
					ss.close();
					serve(new BufferedReader(new InputStreamReader(s.getInputStream())), new PrintWriter(s.getOutputStream(), true));
				}
				catch(IOException ioe) { }
			}
		}.start();
		return new Newsgroup("localhost", ss.getLocalPort(), sGroup);
	}

	private void serve(BufferedReader br, PrintWriter pw) throws IOException {
		pw.println("200 ready");
		for(String sCmd; (sCmd = br.readLine()) != null;) {
			// Splitting on a space or a dash turns "XOVER 2-4" into XOVER, 2 and 4.
			String[] as = sCmd.split("[ -]");
			if(as[0].equals("GROUP"))
				pw.println(as[1].equals("local.test") ? "211 5 " + nFirst + " " + nLast + " local.test" : "411 no such group");
			else if(as[0].equals("XOVER") && !bRefuse) {
				sAsked += as[1] + "-" + as[2] + " ";
				pw.println("224 follows");
				// Lines stop at nLast even when a larger range is asked; closing the writer at
				// nDrop ends the connection mid-response, so the client reads null before the
				// final dot.
				for(int i = Integer.parseInt(as[1]); i <= Math.min(nLast, Integer.parseInt(as[2])); i++)
					if(i == nDrop) { pw.close(); return; }
					else pw.println(llLines.get(i-1));
				pw.println(".");
			}
			else pw.println(as[0].equals("MODE") ? "200 reader" : "502 refused");
		}
	}

	private ArticleList newList(NewsFilter nf) throws IOException {
		ArticleList al = new ArticleList(connect("local.test"), tf.getRoot(), nf);
		al.addStatusListener(this);
		return al;
	}

	public void statusChanged(StatusEvent se) {
		llStatus.add(se.getMessage());
		bEnded = se instanceof JobEndEvent;
	}

	/**
	 * The expected first line of this file is the range "first-last", followed by the raw overview
	 * lines.
	 */
	private File listFile() { return new File(tf.getRoot(), "local.test.list"); }

	private List readList() throws IOException { return Files.readAllLines(listFile().toPath()); }

	private static int number(LinkedList ll, int i) { return ((XOVERItem) ll.get(i)).getNumber(); }

	@Test public void wholeGroupIsListedAndWritten() throws IOException {
		LinkedList ll = newList(null).getList();
		assertEquals(5, ll.size());
		assertEquals(1, number(ll, 0));
		assertEquals("1-5 ", sAsked);
		assertEquals(Arrays.asList("1-5", llLines.get(0), llLines.get(1), llLines.get(2), llLines.get(3), llLines.get(4)), readList());
	}

	/**
	 * With the group at 1-5, (-1, 2) expects articles 1 and 2 and (4, -1) expects 4 and 5.
	 */
	@Test public void rangeIsInclusiveAndMinusOneMeansGroupBound() throws IOException {
		LinkedList ll = newList(null).getList(2, 4);
		assertEquals(2, number(ll, 0));
		assertEquals(3, ll.size());
		assertEquals(2, newList(null).getList(-1, 2).size());
		assertEquals(2, newList(null).getList(4, -1).size());
	}

	@Test public void listFileIsUpdatedOrReused() throws IOException {
		newList(null).getList();
		nFirst = 3;
		nLast = 7;
		sAsked = "";
		LinkedList ll = newList(null).getList();
		// After the range moves from 1-5 to 3-7, only articles 6 and 7 are expected to be asked.
		assertEquals("6-7 ", sAsked);
		assertEquals(5, ll.size());
		assertEquals(3, number(ll, 0));
		assertEquals(Arrays.asList("3-7", llLines.get(2), llLines.get(3), llLines.get(4), llLines.get(5), llLines.get(6)), readList());

		sAsked = "";
		// With the range unchanged, the third list must ask nothing and leave the file's time as
		// set.
		listFile().setLastModified(10000);
		assertEquals(5, newList(null).getList().size());
		assertEquals("", sAsked);
		assertEquals(10000, listFile().lastModified());
	}

	@Test public void invalidListFileIsDownloadedAgain() throws IOException {
		Files.write(listFile().toPath(), ("a-b\r\n" + llLines.get(0) + "\r\n").getBytes());
		assertEquals(5, newList(null).getList().size());
		assertTrue(llStatus.contains("File di lista non valido!"));
		assertEquals("1-5 ", sAsked);
		assertEquals("1-5", readList().get(0));
	}

	@Test public void filterMatchesSubjectOrSender() throws IOException {
		assertEquals(2, newList(new NewsFilter("Subject [24]")).getList().size());
		assertEquals(6, readList().size());
		assertEquals(3, number(newList(new NewsFilter("^a3@")).getList(), 0));
	}

	/**
	 * With 5 lines, setupLineInterval gives max(1, 5/100) = 1, so every line notifies; stopping at
	 * the first keeps one item, no file, and the last event reads 5/5.
	 */
	@Test public void listenersFollowAndStopTheDownload() throws IOException {
		final ArticleList al = newList(null);
		final int[] anLast = new int[2];
		al.addDownloadListener(new DownloadListener() {
			public void progressChanged(ProgressEvent pe) {
				if(pe.getCurrent() == 1) al.stop();
				anLast[0] = pe.getCurrent();
				anLast[1] = pe.getTotal();
			}
		});
		assertEquals(1, al.getList().size());
		assertFalse(listFile().exists());
		assertEquals(5, anLast[0]);
		assertEquals(5, anLast[1]);
		assertTrue(llStatus.contains("Scaricamento della lista di articoli dal server..."));
		assertTrue(bEnded);
	}

	@Test public void droppedDownloadIsAskedAgain() throws IOException {
		nDrop = 3;
		// Articles 1 and 2 arrive before the drop at 3; the next list asks 1-5 again, so nothing
		// partial was kept.
		assertEquals(2, newList(null).getList().size());
		nDrop = 0;
		assertEquals(5, newList(null).getList().size());
		assertEquals("1-5 1-5 ", sAsked);
	}

	@Test public void malformedLineIsSkippedButWritten() throws IOException {
		// Two fields are fewer than eight, so XOVERItem rejects it, yet it is expected as the
		// fourth file line after the range and articles 1 and 2.
		llLines.set(2, "3\tbroken");
		assertEquals(4, newList(null).getList().size());
		assertEquals("3\tbroken", readList().get(3));
	}

	@Test public void refusedXOVERIsReported() throws IOException {
		bRefuse = true;
		assertEquals(0, newList(null).getList().size());
		assertTrue(llStatus.contains("Errore NNTP!"));
	}

	@Test(expected = NNTPException.class)
	public void unknownGroupThrows() throws IOException {
		// The 411 reply fails the 211 check in the Newsgroup constructor.
		connect("no.such");
	}
}
