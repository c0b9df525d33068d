/*
 * Covers three util helpers. ObjectToBase64Converter serializes objects to single-line Base64 text
 * and back. Semaphore counts permits with blocking, timed and interruptible acquisition. Filter
 * pulls items from a Source and returns only those its check accepts.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

import org.junit.Test;

public class UtilTest {
	@Test
	public void objectsRoundTripThroughBase64() throws Exception {
		Vector original = new Vector(Arrays.asList(new Object[] { "text", new Integer(7), new byte[300] }));
		String encoded = ObjectToBase64Converter.objectToBase64(original);
		// Even a 300-byte array encodes to a single line.
		assertFalse(encoded.contains("\n"));
		Vector decoded = (Vector) ObjectToBase64Converter.base64ToObject(encoded);
		assertEquals("text", decoded.get(0));
		assertEquals(300, ((byte[]) decoded.get(2)).length);
		// A CRLF inserted into the text is tolerated when decoding.
		String broken = encoded.substring(0, 40) + "\r\n" + encoded.substring(40);
		assertEquals(new Integer(7), ((Vector) ObjectToBase64Converter.base64ToObject(broken)).get(1));
		// Base64 text that does not decode to an object gives null instead of an exception.
		assertNull(ObjectToBase64Converter.base64ToObject("bm90IGFuIG9iamVjdA=="));
		try {
			// A null object is rejected with IllegalArgumentException.
			ObjectToBase64Converter.objectToBase64(null);
			fail("encoded null");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void semaphorePermits() throws Exception {
		final Semaphore semaphore = new Semaphore(1);
		semaphore.acquire();
		// With the only permit taken, attempt(0) fails at once, while attempt(100) waits before
		// failing. The 90 ms bound allows for timer slack.
		assertFalse(semaphore.attempt(0));
		long start = System.currentTimeMillis();
		assertFalse(semaphore.attempt(100));
		assertTrue(System.currentTimeMillis() - start >= 90);

		Thread releaser = new Thread() {
			public void run() {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}
				semaphore.release();
			}
		};
		releaser.start();
		// The other thread releases after 50 ms and wakes the waiting attempt well before its 5000
		// ms limit.
		assertTrue(semaphore.attempt(5000));
		releaser.join();

		// Starting from zero permits, release(2) gives 2 and one acquire leaves 1.
		semaphore.release(2);
		assertEquals(2, semaphore.permits());
		semaphore.acquire();
		assertEquals(1, semaphore.permits());
		// With the interrupt flag set, acquire throws even though a permit is free, and the count
		// stays at 1.
		Thread.currentThread().interrupt();
		try {
			semaphore.acquire();
			fail("acquired while interrupted");
		} catch (InterruptedException expected) {
		}
		assertEquals(1, semaphore.permits());
	}

	@Test
	public void filterPassesOnlyCheckedElements() {
		final Iterator numbers = Arrays.asList(new Integer[] { 1, 2, 3, 4, 5 }).iterator();
		Filter evens = new Filter() {
			protected boolean check(Object object) {
				return ((Integer) object).intValue() % 2 == 0;
			}
		};
		evens.setSource(new Source() {
			public Object getNext() {
				return numbers.next();
			}
		});
		// Each getNext pulls from the source until check passes, so 1 and 3 are skipped.
		assertEquals(new Integer(2), evens.getNext());
		assertEquals(new Integer(4), evens.getNext());
		try {
			// After 5 the source's iterator throws NoSuchElementException, and Filter passes it
			// on.
			evens.getNext();
			fail("ran past the source");
		} catch (NoSuchElementException expected) {
		}
	}
}
