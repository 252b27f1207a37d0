import java.util.EventListener;

/** Receives the download progress of a monitored job. */
public interface DownloadListener extends EventListener {
	/** Called when the progress changes */
	void progressChanged(ProgressEvent pe);
}
