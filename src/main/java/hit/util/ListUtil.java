/*
 * Null-tolerant list checks, in which null counts as empty and has no valid index.
 */
package hit.util;

import java.util.List;

public class ListUtil {

	public static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean isRange(List<?> list, int index) {
		return list != null && index >= 0 && index < list.size();
	}
}
