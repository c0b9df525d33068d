/*
 * Drives the static log facade through system properties. start() shuts down any running log and
 * records the properties it sets. It then re-enables logging into a fresh temporary file, for
 * category system at INFORMATION and above. written() shuts down and reads a file back. stop()
 * shuts down and clears every recorded property after each test. The tests cover asynchronous and
 * synchronous writes, severity and category filters, and category status. They also cover
 * truncation, appending and encoding, renaming and cleaning, screen output, and the operation
 * commands of a Logging element.
 */
package logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import core.BooleanElem;
import core.Element;
import core.ListElem;
import core.MapElem;
import core.NullElem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Vector;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The logging subsystem is static: each test starts it from system properties and the
 * teardown shuts it down and removes them again.
 */
public class LoggingTest {
	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	/**
	 * Every key that was set, so the teardown can clear it; repeats are harmless.
	 */
	private final Vector _keys = new Vector();
	private File _file;

	private void set(String key, String value) {
		_keys.add(key);
		System.setProperty(key, value);
	}

	/** Restarts logging to a fresh file; settings are key=value and override the defaults. */
	private void start(String... settings) throws Exception {
		log.shutdown();
		_file = _folder.newFile();
		set("log.fileName", _file.getPath());
		set("log.flag", "true");
		set("log.file", "true");
		set("log.cat.system", "on");
		set("log.sev", "INFORMATION");
		// Settings go after the defaults, so a repeated key replaces its default; the split is at
		// the first '=', so values may hold '='.
		for (String setting : settings)
			set(setting.substring(0, setting.indexOf('=')), setting.substring(setting.indexOf('=') + 1));
		assertTrue(log.enable());
	}

	/** Shuts logging down, which flushes the asynchronous queue, and reads the file. */
	private String written(File file) throws Exception {
		log.shutdown();
		return new String(Files.readAllBytes(file.toPath()));
	}

	private static int count(String text, String part) {
		// Limit -1 keeps trailing empty pieces, so "a,b," with "," gives 3 pieces and a count of
		// 2.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@After
	public void stop() {
		log.shutdown();
		for (int i = 0; i < _keys.size(); i++)
			System.clearProperty((String) _keys.get(i));
	}

	@Test
	public void logWriterMainWritesItsFourTestLines() throws Exception {
		start();
		LogWriter.main(new String[0]);
		String text = written(_file);
		for (int i = 0; i < 4; i++)
			assertTrue(text.contains("Message:      test: " + i));
		// Running main leaves logging disabled.
		assertFalse(log.isLoggingEnabled());
	}

	@Test
	public void itemsReachTheFileAsynchronouslyAndSynchronously() throws Exception {
		// Each mode gets its own fresh file.
		for (String async : new String[] { "true", "false" }) {
			start("log.async=" + async);
			assertTrue(log.write("net", Severity.WARNING, "item " + async, new IllegalStateException("attached")));
			String text = written(_file);
			assertTrue(text.contains("Granite Logging Started"));
			assertTrue(text.contains("Category:     net\nSeverity:     WARNING\nMessage:      item " + async));
			assertTrue(text.contains("java.lang.IllegalStateException: attached"));
		}
	}

	@Test
	public void severityAndCategoryFilters() throws Exception {
		start("log.sev=WARNING", "log.cat.system.net=off");
		assertTrue(log.write("disk", Severity.WARNING, "warned"));
		assertFalse(log.write("disk", Severity.INFORMATION, "informed"));
		// An off parent category rejects net.tcp even at CRITICAL.
		assertFalse(log.write("net.tcp", Severity.CRITICAL, "below an off category"));
		assertTrue(log.write("disk", Severity.ERROR, "again"));
		String text = written(_file);
		assertFalse(text.contains("informed"));
		// "disk" is an undeclared category: two writes give only one CRITICAL notice under its
		// full name.
		assertEquals(1, count(text, "Category:     log.cat.system.disk\nSeverity:     CRITICAL\nMessage:      An unknown category was encountered."));

		// Enhanced: items within the base severity pass whatever their category.
		start("log.filter=Enhanced", "log.baseSev=ERROR", "log.cat.system.net=off");
		assertTrue(log.write("net", Severity.ERROR, "base"));
		// WARNING is below the base severity, so the off category applies.
		assertFalse(log.write("net", Severity.WARNING, "filtered"));
		// The undeclared category disk passes because system is on.
		assertTrue(log.write("disk", Severity.WARNING, "root on"));
		assertEquals(1, count(written(_file), "An unknown category was encountered."));

		start("log.filter=Basic", "log.baseSev=ERROR", "log.cat.system.net=off");
		// The Basic filter ignores the base severity, so the off category wins.
		assertFalse(log.write("net", Severity.ERROR, "basic ignores the base"));
	}

	@Test
	public void categoryStatusAndDescriptions() throws Exception {
		start("log.cat.system.net=on", "_log.cat.system.net.desc=Network");
		log.setCategoryStatus("net", LogCatState.OFF);
		assertFalse(log.isLoggingEnabled(Severity.CRITICAL, "net"));
		// DEFERRED makes net follow its parent, and system is on.
		log.setCategoryStatus("net", LogCatState.DEFERRED);
		assertTrue(log.isLoggingEnabled(Severity.CRITICAL, "net"));
		log.setCategoryStatus(null, LogCatState.DEFERRED);
		// null sets the root category, so the deferred net now follows an off parent.
		log.setCategoryStatus(null, LogCatState.OFF);
		assertFalse(log.isLoggingEnabled(Severity.CRITICAL, "net"));
		log.setCategoryStatus("net", LogCatState.ON);

		// The enumeration is flat triples of name, status and description.
		java.util.List all = Collections.list(log.enumerateCategoriesWithDesc());
		int net = all.indexOf("system.net");
		assertEquals("[system.net, on, Network]", all.subList(net, net + 3).toString());
		assertEquals("off", all.get(all.indexOf("system") + 1));
	}

	@Test
	public void truncationKeepsTheNewestEntries() throws Exception {
		start("log.async=false");
		// Trace: 40 entries against a 1024-byte limit leave under 2048 bytes. The continuation
		// marker is present and entry 39 is kept; the newline keeps "entry 1" from matching
		// entries 10 to 19.
		assertTrue(log.setMaximumLogFileSize(1024));
		for (int i = 0; i < 40; i++)
			log.write("disk", Severity.ERROR, "entry " + i);
		String text = written(_file);
		assertTrue(text.length() < 2048);
		assertTrue(text.contains("Granite Logging Continued"));
		assertTrue(text.contains("entry 39\n"));
		assertFalse(text.contains("entry 1\n"));
	}

	@Test
	public void restartsAppendByDefaultAndEncodingSetsTheCharset() throws Exception {
		start();
		log.write("disk", Severity.ERROR, "before restart");
		log.shutdown();
		// Enabling again without new properties reuses the same file and appends to it.
		assertTrue(log.enable());
		assertTrue(written(_file).contains("before restart"));

		start("log.encoding=true", "log.encoding.type=UTF-16BE");
		log.write("disk", Severity.ERROR, "h\u00e9");
		log.shutdown();
		// Read in the configured charset, not the platform default.
		String text = new String(Files.readAllBytes(_file.toPath()), "UTF-16BE");
		assertTrue(text.contains("Granite Logging Started"));
		assertTrue(text.contains("Message:      h\u00e9"));
	}

	@Test
	public void fileNameCleanLogAndRestart() throws Exception {
		start("log.async=false");
		File other = new File(_folder.getRoot(), "other.log");
		assertTrue(log.setLogFileName(other.getPath()));
		// Renaming moves logging to the new file and removes the old one.
		assertFalse(_file.exists());
		log.write("disk", Severity.ERROR, "first");
		assertTrue(log.cleanLog());
		log.write("disk", Severity.ERROR, "second");
		String text = written(other);
		assertFalse(text.contains("first"));
		assertTrue(text.contains("second"));

		// While shut down, writing and cleaning both report false.
		assertFalse(log.write("disk", Severity.ERROR, "while shut down"));
		assertFalse(log.cleanLog());
		assertTrue(log.enable());
		assertTrue(log.write("disk", Severity.ERROR, "after enable"));
		// enable reads log.fileName again, so it writes to the first file, not the renamed one.
		assertTrue(written(_file).contains("after enable"));
	}

	@Test
	public void screenLeafPrintsABlock() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream screen = new ByteArrayOutputStream();
		// Captures standard output; the original is restored in finally.
		System.setOut(new PrintStream(screen, true));
		try {
			start("log.file=false", "log.screen=true");
			log.write("disk", Severity.ERROR, "on screen");
			log.shutdown();
		} finally {
			System.setOut(out);
		}
		// The screen block has the same layout as the file entries.
		assertTrue(screen.toString().contains("Category:     disk\nSeverity:     ERROR\nMessage:      on screen\n"));
	}

	private static ListElem command(String... words) {
		ListElem list = new ListElem();
		for (String word : words)
			list.add(word);
		return list;
	}

	@Test
	public void loggingOperationCommands() throws Exception {
		start("_log.cat.system.disk.desc=Disks");
		MapElem root = new MapElem().add("logging", new Logging());
		// getChild with a command list runs that Logging operation.
		assertEquals(BooleanElem.TRUE, root.getChild("logging", command("isEnabled")));
		// "w" is accepted for WARNING; the later "nonsense" is ignored and leaves WARNING in
		// place.
		root.getChild("logging", command("setSeverity", "w"));
		assertEquals("Severity.WARNING", root.getChild("logging", command("getSeverity")).stringValue());
		root.getChild("logging", command("setSeverity", "nonsense"));
		assertEquals(Severity.WARNING, log.currentSeverityLevel());
		assertEquals(4, root.getChild("logging", command("getPossibleLevels")).getNumChildren());

		// "of" is taken as off.
		root.getChild("logging", command("setCategory", "system.disk", "of"));
		assertFalse(log.isLoggingEnabled(Severity.CRITICAL, "disk"));
		root.getChild("logging", command("setCategories", "system.disk", "on", "system.net", "off"));
		assertTrue(log.isLoggingEnabled(Severity.CRITICAL, "disk"));
		assertFalse(log.isLoggingEnabled(Severity.CRITICAL, "net"));
		ListElem categories = (ListElem) root.getChild("logging", command("getCategories"));
		boolean found = false;
		for (int i = 0; i < categories.getNumChildren(); i++)
			found |= categories.getChild(i).print("").equals(command("system.disk", "on", "Disks").print(""));
		assertTrue(found);

		root.getChild("logging", command("setEnabled", "false"));
		// While disabled, isEnabled gives FALSE, getSeverity the null element and getCategories an
		// empty list.
		assertEquals(BooleanElem.FALSE, new Logging(command("isEnabled")).eval(root, null));
		assertSame(NullElem.getInstance(), new Logging(command("getSeverity")).eval(root, null));
		assertEquals(0, new Logging(command("getCategories")).eval(root, null).getNumChildren());
		root.getChild("logging", command("setEnabled", "true"));
		assertTrue(log.isLoggingEnabled());
	}
}
