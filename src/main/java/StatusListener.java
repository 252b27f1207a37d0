import java.util.EventListener;

/** Receives the status messages of a monitored job. */
public interface StatusListener extends EventListener {
	/** Called on every status message */
	void statusChanged(StatusEvent se);
}
