/*
 * Static helpers over a two-level map keyed first by state and then by symbol, whose values are
 * end-state lists; Automaton uses them for its transition and closure tables.
 */
package fr.inria.icocoa.servicemodel.automaton;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

@SuppressWarnings("unchecked")
public class DoubleHashMap implements Serializable {
	private static final long serialVersionUID = 1L;

	// ----------------------------------------
	public static void putValue(HashMap map, Object value, Object key1,
			Object key2) {
		// A null value or key is silently ignored, so passing null cannot clear an existing entry.
		if (value != null && key1 != null && key2 != null) {
			Map innerMap = (Map) map.get(key1);
			if (innerMap == null)
				innerMap = new HashMap();
			innerMap.put(key2, value);
			map.put(key1, innerMap);
		}
	}

	// ----------------------------------------
	public static Object getValue(HashMap map, Object key1, Object key2) {
		if (map == null) {
			System.out.println("map 1==null");
			return null;
		}
		Map innerMap = (Map) map.get(key1);
		if (innerMap == null)
			return null;
		return innerMap.get(key2);
	}

	// ----------------------------------------	
	public static void putValueAtList(HashMap map, Object value, Object key1, Object key2) {
		// Appends without a duplicate check; a missing list starts as a new Vector.
		List v = (List) getValue(map, key1, key2);
		if (v == null)
			v = new Vector();
		v.add(value);
		putValue(map, v, key1, key2);
	}
	
	// ----------------------------------------
	public static Object getValueAtList(HashMap map, Object key1,
			Object key2,int i) {
		List v = (List) getValue(map,key1,key2);
		// Throws if no list is stored for the keys or if i is out of range.
		return (v.get(i));
		
	}

}
