package jp.dortelor.filemanager.util;

/**
 * One entry of the file-name encoding list: the name shown to the user and the charset it stands for.
 */
public class EncodeType {
	private final String displayName;
	private final String charsetName;

	public EncodeType(String displayName, String charsetName) {
		this.displayName = displayName;
		this.charsetName = charsetName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getName() {
		return displayName;
	}

	public String getCharsetName() {
		return charsetName;
	}

	public String getCode() {
		return charsetName;
	}

	public String getEncoding() {
		return charsetName;
	}
}
