/*
 * Checks shared helpers that descriptions, settings and traces rely on: reading a UTF-8 file
 * whole, comparing maps, tracing maps that hold null values, and resolving paths that start with
 * dots.
 */
package fr.inria.icocoa.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The shared helpers that reading descriptions, settings and traces rest on.
 */
public class CommonToolsTest {

	@Test
	public void utf8FileIsReadWhole() throws Exception {
		// The temporary file is marked for deletion at JVM exit before anything is written, so it
		// goes away even if an assertion fails.
		File file = File.createTempFile("utf8", ".owl");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		// Each accented letter takes two bytes in UTF-8, so reading with a single-byte charset
		// would give a longer string and fail the equality.
		out.write("<label>Caf\u00e9 \u00fcber</label>".getBytes("UTF-8"));
		out.close();
		assertEquals("<label>Caf\u00e9 \u00fcber</label>", Tools.readFromFile(file.getPath()));
	}

	@Test
	public void mapsWithSwappedPairsDiffer() {
		Map<String, Integer> first = new HashMap<String, Integer>();
		first.put("a", 1);
		first.put("b", 2);
		Map<String, Integer> second = new HashMap<String, Integer>();
		second.put("a", 2);
		second.put("b", 1);
		// Both maps hold the same keys and the same values, so only a check of each key against
		// its own value can tell them apart.
		assertFalse(Tools.compareMap(first, second));
	}

	@Test
	public void tracedMapsMayHoldNullValues() {
		// The level is saved and set back at the end so later tests see it unchanged; the test
		// passes as long as neither print throws on the null value.
		int level = DebugPrinter.getDebugLevel();
		DebugPrinter.setDebugLevel(DebugPrinter.DEBUG);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("key", null);
		DebugPrinter.print(map, "hash map", DebugPrinter.DEBUG);
		// The cast to Map selects the other print overload, so both are exercised.
		DebugPrinter.print((Map<String, String>) map, "map", DebugPrinter.DEBUG);
		DebugPrinter.setDebugLevel(level);
	}

	@Test
	public void dotPathsAreResolvedFromTheWorkingDirectory() throws Exception {
		// The method is private, so it is reached by reflection; invoke gets null as its receiver
		// because the method is static.
		Method resolve = ConfigManager.class.getDeclaredMethod("checkStarterAndChangeIt", String.class);
		resolve.setAccessible(true);
		String base = ConfigManager.LOCAL_DIRECTORY + File.separator;
		// A leading "./" is dropped and "../" kept: "./onto" gives base plus "onto", "../onto"
		// gives base plus ".." and "onto" joined by the platform separator, and "." alone stays
		// ".".
		assertEquals(base + ".", resolve.invoke(null, "."));
		assertEquals(base + ".." + File.separator + "onto", resolve.invoke(null, "../onto"));
		assertEquals(base + "onto", resolve.invoke(null, "./onto"));
	}
}
