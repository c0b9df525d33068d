/*
 * Copies every character written to two writers, the one FilterWriter wraps and out2, so one
 * stream of text lands in both. Each write, flush and close goes to the first writer and then to
 * out2, and OutputStream arguments are wrapped in an OutputStreamWriter with the default charset.
 */
package util;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class TeeWriter extends FilterWriter
{
	protected Writer out2;

	public TeeWriter(final Writer out1, final Writer out2) {
		super(out1);
		this.out2 = out2;
	}

	public TeeWriter(final Writer out1, final OutputStream out2) {
		super(out1);
		this.out2 = new OutputStreamWriter(out2);
	}

	public TeeWriter(final OutputStream out1, final OutputStream out2) {
		super(new OutputStreamWriter(out1));
		this.out2 = new OutputStreamWriter(out2);
	}

	/**
	 * If the first writer throws, the call ends before out2 gets the data, so the two copies can
	 * differ.
	 */
	public void write(final int c) throws IOException {
		super.write(c);
		out2.write(c);
	}

	public void write(final char cbuf[], final int off, final int len) throws IOException {
		super.write(cbuf, off, len);
		out2.write(cbuf, off, len);
	}

	public void write(final String str, final int off, final int len) throws IOException {
		super.write(str, off, len);
		out2.write(str, off, len);
	}

	public void flush() throws IOException {
		super.flush();
		out2.flush();
	}

	public void close() throws IOException {
		// The second writer is closed even when closing the first throws.
		try {
			super.close();
		} finally {
			out2.close();
		}
	}
}
