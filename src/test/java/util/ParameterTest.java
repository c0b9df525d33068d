/*
 * ParameterImpl merges system properties, a settable Properties set and a defaults set, and
 * expands ${name} references. Its typed getters parse int, long and boolean values and fall back
 * to a given default. The second test uses the static Parameter facade with directories.dataDir
 * pointed at a temporary folder. There persist writes mvserver.properties, refresh reloads it, and
 * remove() deletes it.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import core.Element;
import core.ListElem;

import java.io.File;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ParameterTest {
	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	/**
	 * Takes key/value pairs in turn, so an odd count runs past the array end.
	 */
	private static Properties properties(String... pairs) {
		Properties properties = new Properties();
		for (int i = 0; i < pairs.length; i += 2)
			properties.setProperty(pairs[i], pairs[i + 1]);
		return properties;
	}

	@Test
	public void precedenceExpansionAndTypedValues() {
		// Cleared in finally so the property does not leak into later tests in the JVM.
		System.setProperty("test.precedence", "system");
		try {
			ParameterImpl params = new ParameterImpl(properties("test.precedence", "default", "a", "default", "b", "default"),
					properties("test.precedence", "settable", "a", "settable"));
			// A system property wins over both sets, and the settable set wins over the defaults.
			assertEquals("system", params.get("test.precedence"));
			assertEquals("settable", params.get("a"));
			assertEquals("default", params.get("b"));
			params.set("b", 7);
			assertEquals("7", params.get("b"));
			params.remove("a");
			// After remove, "a" reads null even though the defaults also held it.
			assertNull(params.get("a"));
			assertEquals("fallback", params.get("a", "fallback"));
		} finally {
			System.clearProperty("test.precedence");
		}

		ParameterImpl params = new ParameterImpl(properties("x", "1", "nested", "${x}${x}", "path", "a${nested}b${missing}", "open", "c${x",
				"hex", "0x1F", "hash", "#1F", "octal", "017", "zero", "0", "upper", "0X1F", "big", "0x80000000", "yes", "yes", "true", "TRUE"));
		// ${nested} expands in turn to "11", and the unknown ${missing} becomes empty, giving
		// "a11b".
		assertEquals("a11b", params.get("path"));
		// A ${ with no closing brace is left as written.
		assertEquals("c${x", params.get("open"));
		// "0x1F" and "#1F" are hex 31 and a leading 0 means octal, so "017" is 15. "0X1F" with an
		// upper-case X does not parse, and 0x80000000 does not fit an int, so both return the
		// default 5.
		assertEquals(31, params.get("hex", 0));
		assertEquals(31, params.get("hash", 0));
		assertEquals(15, params.get("octal", 0));
		assertEquals(0, params.get("zero", 5));
		assertEquals(5, params.get("upper", 5));
		assertEquals(5, params.get("big", 5));
		// As a long, 0x80000000 is 2147483648.
		assertEquals(2147483648L, params.get("big", 5L));
		// Only "true", in any case, counts as true; "yes" is false.
		assertFalse(params.get("yes", true));
		assertTrue(params.get("true", false));
		assertTrue(params.get("missing", true));
		// Entries come sorted by key, "big" then "hash", and show the raw, unexpanded values.
		assertEquals("[big=0x80000000, hash=#1F]", params.enumerate().subList(0, 2).toString());
	}

	@Test
	public void settablesPersistAndRefresh() throws Exception {
		System.setProperty("directories.dataDir", _folder.getRoot().getPath());
		try {
			Parameter.set("test.persisted", "kept");
			Parameter.persist();
			Parameter.remove("test.persisted");
			assertNull(Parameter.get("test.persisted"));
			// The key was removed only in memory, so refresh brings it back from the persisted
			// file.
			Parameter.refresh();
			assertEquals("kept", Parameter.get("test.persisted"));

			ListElem all = Parameter.getAll();
			String colour = null;
			String persisted = null;
			// Each entry of getAll holds "key", "value" and "desc" children. A key set only at
			// runtime gets the "(runtime parameter)" description.
			for (int i = 0; i < all.getNumChildren(); i++) {
				Element entry = all.getChild(i);
				if (entry.getChild("key").stringValue().equals("test.colour"))
					colour = entry.getChild("value").stringValue() + ": " + entry.getChild("desc").stringValue();
				if (entry.getChild("key").stringValue().equals("test.persisted"))
					persisted = entry.getChild("desc").stringValue();
			}
			assertEquals("blue: The colour of the test", colour);
			assertEquals("(runtime parameter)", persisted);

			// remove() with no key deletes the persisted file, so the following refresh no longer
			// finds test.persisted.
			Parameter.remove();
			assertFalse(new File(_folder.getRoot(), "mvserver.properties").exists());
			Parameter.refresh();
			assertNull(Parameter.get("test.persisted"));
			// Both sides pass through File.getPath, so a trailing separator in java.io.tmpdir does
			// not break the match.
			assertEquals(new File(System.getProperty("java.io.tmpdir")).getPath(), new File(Parameter.get("directories.workingDir")).getPath());
		} finally {
			System.clearProperty("directories.dataDir");
		}
	}
}
