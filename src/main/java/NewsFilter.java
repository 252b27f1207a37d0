import java.util.regex.Pattern;

/** Selects the articles whose subject or sender contains a regular expression. */
public class NewsFilter {
	private Pattern p;

	/** @param sPattern The regular expression */
	public NewsFilter(String sPattern) { p = Pattern.compile(sPattern); }

	/** Returns true when the pattern is found in the subject or the sender */
	public boolean matches(XOVERItem xi) {
		// find() lets the pattern match anywhere in a field, while ^ still anchors at the field's
		// start.
		return p.matcher(xi.getSubject()).find() || p.matcher(xi.getFrom()).find();
	}
}
