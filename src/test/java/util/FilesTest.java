/*
 * Exercises the util file helpers inside a JUnit TemporaryFolder, which is deleted after each
 * test. The first test builds a small tree, then runs shallow and recursive copies, renames with
 * retries, and empties and deletes directories. The second checks path-separator substitution from
 * several threads at once, a FileWriterEn that writes and then appends in a named charset, and a
 * TeeWriter that feeds one Writer and one OutputStream.
 */
package util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FilesTest {
	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	/**
	 * Overwrites the file with the text's bytes in the platform default charset.
	 */
	private File write(File dir, String name, String text) throws IOException {
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes());
		out.close();
		return file;
	}

	@Test
	public void copyAndRemoveTrees() throws Exception {
		File source = _folder.newFolder("source");
		write(source, "a.txt", "alpha");
		File sub = new File(source, "sub");
		assertTrue(FileSystem.createDirIfNotExist(sub.getPath()));
		// A second call on an existing directory still returns true.
		assertTrue(FileSystem.createDirIfNotExist(sub.getPath()));
		write(sub, "b.txt", "beta");

		File flat = new File(_folder.getRoot(), "flat");
		// The two-argument copy takes only plain files, so "sub" is not copied.
		FileCopier.copyDirectory(source, flat);
		assertEquals("alpha", new String(FileSystem.getBytesFromFile(new File(flat, "a.txt"))));
		assertFalse(new File(flat, "sub").exists());
		File deep = new File(_folder.getRoot(), "deep");
		FileCopier.copyDirectory(source, deep, true);
		// Copying onto an already filled target again succeeds, and sub/b.txt is copied with the
		// recursive flag.
		FileCopier.copyDirectory(source, deep, true);
		assertEquals("beta", new String(FileSystem.getBytesFromFile(new File(deep, "sub/b.txt"))));
		try {
			FileCopier.copySingleFile(new File(source, "missing"), deep);
			fail("copied a missing file");
		} catch (IOException expected) {
		}

		File renamed = new File(deep, "c.txt");
		assertTrue(FileSystem.renameFileWithRetries(new File(deep, "a.txt"), renamed, 0));
		// With a.txt already gone, a failed rename returns false rather than throwing.
		assertFalse(FileSystem.renameFileWithRetries(new File(deep, "a.txt"), renamed, 1));
		FileSystem.cleanDirectory(deep);
		// cleanDirectory empties deep but keeps it, so list() returns an empty array, not null.
		assertEquals(0, deep.list().length);
		assertTrue(FileSystem.deltree(source));
		assertFalse(source.exists());
		assertTrue(FileSystem.deltree(source));
		try {
			FileSystem.remove(source);
			fail("removed a missing file");
		} catch (Exception expected) {
		}
		// flat still holds a.txt, so remove also deletes a non-empty directory.
		FileSystem.remove(flat);
		assertFalse(flat.exists());
	}

	@Test
	public void pathSeparatorsWritersAndTee() throws Exception {
		char sep = File.separatorChar;
		// Both backslash and slash become File.separatorChar.
		assertEquals("a" + sep + "b" + sep + "c", FileNameOps.substitutePathSep("a\\b/c"));
		final Vector wrong = new Vector();
		Thread[] threads = new Thread[4];
		// Four threads each run 500 conversions and collect mismatches or exceptions in a
		// synchronized Vector, so calls from several threads at once must not disturb each other.
		for (int t = 0; t < threads.length; t++) {
			final String path = "dir" + t + "/sub\\file" + t;
			threads[t] = new Thread() {
				public void run() {
					for (int i = 0; i < 500; i++)
						try {
							if (!FileNameOps.substitutePathSep(path).equals(path.replace('/', sep).replace('\\', sep)))
								wrong.add(path);
						} catch (Exception e) {
							wrong.add(e);
						}
				}
			};
			threads[t].start();
		}
		for (int t = 0; t < threads.length; t++)
			threads[t].join();
		assertEquals(0, wrong.size());

		File file = new File(_folder.getRoot(), "utf16.txt");
		Writer writer = new FileWriterEn(file.getPath(), false, "UTF-16BE");
		writer.write("h\u00e9");
		writer.close();
		writer = new FileWriterEn(file.getPath(), true, "UTF-16BE");
		writer.write("!");
		writer.close();
		// UTF-16BE writes no byte order mark: é is 0x00 0xE9. Reopening with append true adds "!"
		// after the first text rather than replacing it.
		assertArrayEquals(new byte[] { 0, 'h', 0, (byte) 0xe9, 0, '!' }, Files.readAllBytes(file.toPath()));

		StringWriter first = new StringWriter();
		ByteArrayOutputStream second = new ByteArrayOutputStream();
		TeeWriter tee = new TeeWriter(first, second);
		// write("hello", 1, 3) takes three chars from index 1, giving "ell", and the char-array
		// call takes only "y", so both targets hold "ell!y". Both are read only after close.
		tee.write("hello", 1, 3);
		tee.write('!');
		tee.write(new char[] { 'x', 'y' }, 1, 1);
		tee.close();
		assertEquals("ell!y", first.toString());
		assertEquals("ell!y", second.toString());
	}
}
