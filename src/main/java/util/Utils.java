package util;

import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

	/**
	 * A new id on every call, made of lowercase letters and digits and starting with a letter,
	 * so that it is also an html id
	 * @return
	 */
	public static String uniqId() {
		return "u" + UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * Append each whole match of the regex in the text to the list, in order
	 * @param regex
	 * @param text
	 * @param matches
	 */
	public static void pregMultiMatch(String regex, String text, List<String> matches) {
		Matcher matcher = Pattern.compile(regex).matcher(text);
		while (matcher.find()) {
			matches.add(matcher.group());
		}
	}

	public static String join(String[] parts, String separator) {
		return String.join(separator, parts);
	}
}
