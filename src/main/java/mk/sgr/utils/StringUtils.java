/*
 * Joins strings with a separator by appending it after each item and then cutting off the last
 * copy, so ["a","b"] with "," gives "a,b".
 */
package mk.sgr.utils;

import java.util.List;

public class StringUtils {
	public static String join(List<String> list, String separator) {
		if (list.size() == 0) {
			return "";
		} else {
			StringBuilder res = new StringBuilder();
			for (String line : list) {
				res.append(line + separator);
			}
			// drop the trailing separator
			return res.substring(0, res.length() - String.valueOf(separator).length());
		}
	}
}
