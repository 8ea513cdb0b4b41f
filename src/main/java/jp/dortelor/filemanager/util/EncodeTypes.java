/*
 * Builds the list of selectable text encodings by pairing the entries of two string-array
 * resources by index, then keeps only what SettingStore.filterSupportedEncodings returns. The
 * first call builds this cache under the class lock. Every call, the first included, returns a new
 * array built from the cached list.
 */
package jp.dortelor.filemanager.util;

import java.util.List;

import jp.co.dortelor.core.exception.CoreException;
import jp.dortelor.filemanager.ArrayResources;

public class EncodeTypes {
	
	private static List cachedEncodeTypes = null;
	
	public synchronized static EncodeType[] getEncodeTypes() {
		
		if (cachedEncodeTypes == null) {
			String[] names = AppContext.getResources().getStringArray(ArrayResources.encode_type_names);
			String[] values = AppContext.getResources().getStringArray(ArrayResources.encode_type_values);
			
			// Entry i of names is paired with entry i of values, so the lengths must match; on a
			// mismatch the exception leaves the cache null, and the next call tries again.
			if (names.length != values.length) {
				throw new CoreException("ENCODE ARRAY IS NOT MUTCH! name=[" + names + "], values=[" + names + "]");
			}
			
			EncodeType[] encodeTypes = new EncodeType[names.length];
			
			for (int i = 0, len = names.length; i < len; i++) {
				encodeTypes[i] = new EncodeType(names[i], values[i]);
			}
			
			cachedEncodeTypes = SettingStore.filterSupportedEncodings(encodeTypes);
			
			return (EncodeType[]) cachedEncodeTypes.toArray(new EncodeType[cachedEncodeTypes.size()]);
		} else {
			return (EncodeType[]) cachedEncodeTypes.toArray(new EncodeType[cachedEncodeTypes.size()]);
		}
		
	}
}
