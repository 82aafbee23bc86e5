package util;

import java.util.HashMap;
import java.util.Map;

public class Maps {

	/**
	 * @param pairs key1, value1, key2, value2...
	 * @return a map of the pairs
	 */
	@SuppressWarnings("unchecked")
	public static <K, V> Map<K, V> asMap(Object... pairs) {
		Map<K, V> map = new HashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((K) pairs[i], (V) pairs[i + 1]);
		}
		return map;
	}
}
