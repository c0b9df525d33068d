/*
 * Checks the util Parse helpers. The main loop is fed scripted lines on stdin and its stdout is
 * captured. Also checked are the quoting command-line tokenizer, the object store path splitter
 * and the Java version comparison, which returns -1, 0 or 1.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Collections;

import org.junit.Test;

public class ParseTest {
	@Test
	public void mainAnswersTypedLines() {
		// The real streams are saved and restored in finally, so later tests keep the console.
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream screen = new ByteArrayOutputStream();
		// The scripted lines drive main's prompts; the assertions check only the echoed tokens and
		// the messages printed.
		System.setIn(new ByteArrayInputStream("RUN \"a b\" c\n\nq\n1.4.2_11\n1.5\n\n1.5\n1.5.0\n1.4\nq\n".getBytes()));
		System.setOut(new PrintStream(screen, true));
		try {
			Parse.main(new String[0]);
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		String text = screen.toString();
		// The first token comes back lower-cased ("RUN" becomes "run"), and the quoted "a b" stays
		// one token without its quotes.
		assertTrue(text.contains("token0: <run>\ntoken1: <a b>\ntoken2: <c>\n"));
		assertTrue(text.contains("Bad input, try again..."));
		assertTrue(text.contains("Not Supported."));
		assertTrue(text.contains("\nSupported."));
		assertTrue(!text.contains("Unable"));
	}

	@Test
	public void commandLinesAndPaths() {
		// Extra spaces are dropped and quotes group words into one token.
		assertEquals("[run, a b, c]", Collections.list(Parse.graniteCommandLine("  run  \"a b\"   c ")).toString());
		// An empty pair of quotes gives an empty token.
		assertEquals("[x, , y]", Collections.list(Parse.graniteCommandLine("x \"\" y")).toString());
		// A backspace deletes the char before it, so "ab\bc" becomes "ac". An unclosed quote runs
		// to the end of the line.
		assertEquals("[ac, open end]", Collections.list(Parse.graniteCommandLine("ab\bc \"open end")).toString());
		// Dots split only the first '|' segment, while later segments are kept whole. A trailing
		// '|' adds one empty token, and "a||" also gives just one.
		assertEquals("[a, b, c.d, e]", Collections.list(Parse.objectStorePath("a.b|c.d|e")).toString());
		assertEquals("[a, ]", Collections.list(Parse.objectStorePath("a||")).toString());
		assertEquals("[run, ]", Collections.list(Parse.graniteCommandLine("run \"")).toString());
		assertEquals("[a, b, ]", Collections.list(Parse.objectStorePath("a.b|")).toString());
	}

	@Test
	public void javaVersionComparison() {
		// Parts are compared as numbers, so 10 beats 9.
		assertEquals(1, Parse.compareJavaVersionStrings("1.10", "1.9"));
		assertEquals(-1, Parse.compareJavaVersionStrings("1.4.2_11", "1.4.3"));
		// An update suffix such as _11 ranks above no suffix, and updates compare by number.
		assertEquals(1, Parse.compareJavaVersionStrings("1.4.2_11", "1.4.2"));
		assertEquals(1, Parse.compareJavaVersionStrings("1.5.0b", "1.5.0"));
		// A letter suffix ranks higher, and letter case is ignored.
		assertEquals(0, Parse.compareJavaVersionStrings("1.5.0B", "1.5.0b"));
		// A version that is a shorter prefix ranks lower.
		assertEquals(-1, Parse.compareJavaVersionStrings("1.4", "1.4.2"));
		assertEquals(1, Parse.compareJavaVersionStrings("1.4.2", "1.4"));
		assertEquals(-1, Parse.compareJavaVersionStrings("1.4.2_10", "1.4.2_11"));
	}
}
