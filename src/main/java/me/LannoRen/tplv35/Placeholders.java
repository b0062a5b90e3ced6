/*
 * Map from search text to replacement; apply substitutes every occurrence of each key in a string.
 */
package me.LannoRen.tplv35;

import java.util.HashMap;
import java.util.Map;

public class Placeholders extends HashMap<String, String> {

	public String apply(String text) {
		for(Map.Entry<String, String> entry : entrySet()) {
			// Replacement order follows HashMap iteration, so a value containing another key may
			// be rewritten.
			text = text.replace(entry.getKey(), entry.getValue());
		}
		return text;
	}

	public static Placeholders c(String toReplace, String replacement) {
		Placeholders placeholders = new Placeholders();
		placeholders.put(toReplace, replacement);
		return placeholders;
	}
}
