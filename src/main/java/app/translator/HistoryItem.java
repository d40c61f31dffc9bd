/*
 * Holds one row of the history table, as filled by HistoryDatabaseHelper and read by
 * HistoryAdapter; it only stores values and checks nothing.
 */
package app.translator;

public class HistoryItem {
	private int id;
	private String inputText;
	private String translateText;
	/**
	 * 1 for a translation, 2 for a favorite, matching the history_type values the database helper
	 * queries.
	 */
	private int historyType;
	private String fromLanguage;
	private String toLanguage;
	private long createdDate;

	public String getInputText() {
		return inputText;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public void setInputText(String inputText) {
		this.inputText = inputText;

	}

	public String getTranslateText() {
		return translateText;
	}

	public void setHistoryType(int historyType) {
		this.historyType = historyType;
	}

	public void setTranslateText(String translateText) {
		this.translateText = translateText;
	}

	public String getFromLanguage() {
		return fromLanguage;
	}

	public void setFromLanguage(String fromLanguage) {
		this.fromLanguage = fromLanguage;
	}

	public String getToLanguage() {
		return toLanguage;
	}

	public void setToLanguage(String toLanguage) {
		this.toLanguage = toLanguage;
	}
}
