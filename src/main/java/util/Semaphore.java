package util;

import EDU.oswego.cs.dl.util.concurrent.Sync;

/**
 * A basic counting semaphore based on synchronized locks that supports
 * <code>Sync</code> acquisition and release. Note that this implementation
 * does not in and of itself impose any bounds on the maximum number of
 * available permits. If such a bound is desired, the <code>release</code>
 * method should ensure that the bound is not exceeded.
 *
 * @see Sync
 *
**/

public class Semaphore implements Sync 
{
	/**
	 *  The number of permits the semaphore can bestow.
	 */
	protected long permits_;

	/**
	 *  Constructor.
	 * 
	 * @param initial the initial number of permits available.
	 *   This value may be negative, in which case releases
	 *   must occur before any acquires will be granted. 
	 */

	public Semaphore(final long initial) {
		permits_ = initial;
	}

	/** 
	  * Wait until a permit is available 
	  * @exception InterruptedException if the current thread is interrupted
	  * at the time of call, or while waiting
	  */
	public void acquire() throws InterruptedException {
		// A pending interrupt fails before taking the lock, even if a permit is available.
		if (Thread.interrupted()) {
			throw new InterruptedException();
		}

		synchronized (this) {
			try {
				// Rechecked after every wake-up because another thread may have taken the permit
				// first.
				while (permits_ <= 0) {
					wait();
				}
				--permits_;
			} catch (final InterruptedException ex) {
				// Passes on a notification this thread may have consumed, so a released permit
				// still wakes another waiter.
				notify();
				throw ex;
			}
		}
	}

	/** Wait at most msecs for a permit **/
	public boolean attempt(final long msecs) throws InterruptedException {
		if (Thread.interrupted()) {
			throw new InterruptedException();
		}

		synchronized (this) {
			if (permits_ > 0) {
				--permits_;
				return true;
			}
			// A zero or negative timeout makes this a non-blocking try.
			if (msecs <= 0) {
				return false;
			}
			try {
				final long startTime = System.currentTimeMillis();
				long waitTime = msecs;

				for (;;) {
					wait(waitTime);
					if (permits_ > 0) {
						--permits_;
						return true;
					} else {
						// The remaining time is measured from the start, so early wake-ups do not
						// extend the total. With msecs 100 and a wake-up at 30 ms, the next wait
						// is 70.
						waitTime = msecs - (System.currentTimeMillis() - startTime);
						if (waitTime <= 0) {
							return false;
						}
					}
				}
			} catch (final InterruptedException ex) {
				notify();
				throw ex;
			}
		}
	}

	/** Release a permit **/

	public synchronized void release() {
		++permits_;
		notify();
	}

	/**
	 * Release N permits.
	 * @param n the number of permits to release
	 */

	public synchronized void release(final long n) {
		permits_ += n;
		// Wakes one waiter per released permit; a zero or negative n wakes nobody.
		for (long i = 0; i < n; ++i)
			notify();
	}

	/** Return the current number of permits available **/
	public synchronized long permits() {
		return permits_;
	}
}
