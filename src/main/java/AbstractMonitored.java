import java.util.Iterator;
import java.util.LinkedList;

/**
 * A job that reports its status and download progress to listeners,
 * and that can be stopped.
 */
public abstract class AbstractMonitored {
	/**
	 * Listeners are called in the order they were added.
	 */
	private LinkedList llStatus = new LinkedList(), llDownload = new LinkedList();
	/** The lines between two progress notifications */
	private int nInterval = 1;
	/** The reused status event */
	protected StatusEvent seEvent;
	/** The reused progress event */
	protected ProgressEvent peEvent;
	/** Set when the job has to stop */
	protected volatile boolean bStopped;
	/** The lines to download and the lines downloaded */
	protected int nTotal, nCurrent;

	/** Adds a listener of status messages */
	public void addStatusListener(StatusListener sl) { llStatus.add(sl); }

	/** Adds a listener of download progress */
	public void addDownloadListener(DownloadListener dl) { llDownload.add(dl); }

	/** Asks the running job to stop */
	public void stop() { bStopped = true; }

	/**
	 * seEvent must be assigned before this is called, because its message is set in place.
	 */
	protected void notifyStatusListeners(String sMessage) {
		seEvent.setMessage(sMessage);
		notifyStatusListeners(seEvent);
	}

	protected void notifyStatusListeners(StatusEvent se) {
		for(Iterator it = llStatus.iterator(); it.hasNext();)
			((StatusListener) it.next()).statusChanged(se);
	}

	/** Notifies about a hundredth of nTotal at a time */
	protected void setupLineInterval() {
		// Under 100 lines nTotal / 100 is 0, which would make updateCounter divide by zero. With
		// 250 lines the interval is 2.
		nInterval = Math.max(1, nTotal / 100);
	}

	/** Counts one line */
	protected void updateCounter() {
		// Notifies only when the count is a multiple of nInterval, so the last line notifies only
		// if its count is such a multiple.
		if(++nCurrent % nInterval == 0) notifyDownloadListeners();
	}

	protected void notifyDownloadListeners() {
		// peEvent must be assigned first. Every listener receives this same object.
		peEvent.setProgress(nCurrent, nTotal);
		for(Iterator it = llDownload.iterator(); it.hasNext();)
			((DownloadListener) it.next()).progressChanged(peEvent);
	}
}
