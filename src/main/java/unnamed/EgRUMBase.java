package unnamed;

import java.util.Hashtable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared state of the RUM job: its logger and the key transaction patterns of each reporting
 * name.
 */
public class EgRUMBase {

	/** Logger of the RUM job. */
	public static Logger logger = LoggerFactory.getLogger(EgRUMBase.class);

	/**
	 * Maps a reporting name to an ArrayList of "Name:urlPattern" or "Name=urlPattern" strings. The
	 * caller fills it; '*' in a pattern stands for any run of characters.
	 */
	public static Hashtable keyTransactionPatterns = new Hashtable();
}
