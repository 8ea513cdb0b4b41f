/*
 * Concrete icon-editing activity whose requiresTosCheck override returns false.
 */
package jp.dortelor.filemanager.icon;

public class ExtensionActivity extends ExtensionActivityBase {

	@Override 
	protected boolean requiresTosCheck() {
		return false;
	}
}
