/*
 * Holds one page error. The identifier, message, file, line and column are fixed by the
 * constructor and have only getters, while the request time, time zone, the two GUIDs, stack and
 * metadata start empty and are filled through setters.
 */
package unnamed;

/**
 * One JavaScript error reported by a page. Fields not given to the constructor are "" and 0.
 */
public class RumErrorData {

	/**
	 * These "" defaults last only for fields without a constructor parameter; the constructor
	 * always overwrites the other five, with null if given null.
	 */
	private String errGUID = "";
	private String requestTime = "";
	private String timeZoneID = "";
	private String rumParentGUID = "";
	private String rumBaseGUID = "";
	private String errMessage = "";
	private String errFileName = "";
	private int errLineNumber = 0;
	private int errColumnNumber = 0;
	private String errStack = "";
	private String errMetaData = "";

	public RumErrorData(String errGUID, String errMessage, String errFileName,
			int errLineNumber, int errColumnNumber) {
		this.errGUID = errGUID;
		this.errMessage = errMessage;
		this.errFileName = errFileName;
		this.errLineNumber = errLineNumber;
		this.errColumnNumber = errColumnNumber;
	}

	public String getErrGUID() {
		return errGUID;
	}

	public String getRequestTime() {
		return requestTime;
	}

	/**
	 * Setters store the value as given, null included, and nothing parses or checks the time or
	 * zone text.
	 */
	public void setRequestTime(String requestTime) {
		this.requestTime = requestTime;
	}

	public String getTimeZoneID() {
		return timeZoneID;
	}

	public void setTimeZoneID(String timeZoneID) {
		this.timeZoneID = timeZoneID;
	}

	public String getRumParentGUID() {
		return rumParentGUID;
	}

	public void setRumParentGUID(String rumParentGUID) {
		this.rumParentGUID = rumParentGUID;
	}

	public String getRumBaseGUID() {
		return rumBaseGUID;
	}

	public void setRumBaseGUID(String rumBaseGUID) {
		this.rumBaseGUID = rumBaseGUID;
	}

	public String getErrMessage() {
		return errMessage;
	}

	public String getErrFileName() {
		return errFileName;
	}

	public int getErrLineNumber() {
		return errLineNumber;
	}

	public int getErrColumnNumber() {
		return errColumnNumber;
	}

	public String getErrStack() {
		return errStack;
	}

	public void setErrStack(String errStack) {
		this.errStack = errStack;
	}

	public String getErrMetaData() {
		return errMetaData;
	}

	public void setErrMetaData(String errMetaData) {
		this.errMetaData = errMetaData;
	}
}
