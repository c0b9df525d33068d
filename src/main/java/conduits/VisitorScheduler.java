/*
 * Runs queued Visitor callbacks one at a time on a single daemon thread, which the singleton's
 * constructor starts. schedule wraps a visitor in a PrioritizedVisitor, adds it to a TreeSet and
 * to P_VISITORS, and wakes the thread. Under _sync the thread takes the smallest entry and removes
 * it from both structures, then runs it outside the lock. Entries are ordered by priority number
 * and then by id, so SYSTEM_PRIORITY 100 runs before LOW_PRIORITY 900, and equal priorities run in
 * scheduling order. unschedule looks the entry up in P_VISITORS so it can be pulled out before it
 * runs.
 */
package conduits;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import logging.Severity;
import logging.log;

import util.Parameter;

public final class VisitorScheduler {
	public final static String TRACE_KEY = "conduits";
	public static final int HIGH_PRIORITY = 500;
	public static final int HIGHER_PRIORITY = 300;
	public static final int LOW_PRIORITY = 900;
	public static final int NORMAL_PRIORITY = 700;
	public static final int SYSTEM_PRIORITY = 100;
	/**
	 * Maps each queued visitor to its queue entry so unschedule can find it; it is guarded by
	 * _sync, like the queue.
	 */
	final static Map P_VISITORS = new HashMap();
	private static long NEXT_UNIQUE_ID = 0;
	/**
	 * Declared after P_VISITORS and NEXT_UNIQUE_ID, so static initialisation has set both before
	 * this constructor starts the thread.
	 */
	private static final VisitorScheduler INSTANCE = new VisitorScheduler();
	final Object _sync = new Object();
	final TreeSet _visitorQueue = new TreeSet();

	private final SchedulerThread _schedulerThread = new SchedulerThread();

	public static VisitorScheduler getInstance() {
		return INSTANCE;
	}

	private VisitorScheduler() {
		_schedulerThread.setName("ConduitVisitorThread");
		_schedulerThread.setDaemon(true);

		try {
			// Thread.setPriority rejects values outside MIN_PRIORITY..MAX_PRIORITY with
			// IllegalArgumentException; in that case the thread keeps its inherited priority.
			_schedulerThread.setPriority(Parameter.get("conduits.visitorThreadPriority", Thread.NORM_PRIORITY));
		} catch (IllegalArgumentException e) {
			log.write(TRACE_KEY, Severity.WARNING, "Bad priority in Parameters for conduits.visitorThreadPriority");
		}

		_schedulerThread.start();
	}

	public void schedule(Visitor visitor, int priority) {
		synchronized (_sync) {
			// NEXT_UNIQUE_ID only advances under _sync, so ids are unique and rise in scheduling
			// order.
			PrioritizedVisitor pVisitor = new PrioritizedVisitor(priority, visitor, NEXT_UNIQUE_ID++);

			// Scheduling the same visitor again replaces its map entry, but both entries stay
			// queued, so unschedule reaches only the newer one.
			P_VISITORS.put(visitor, pVisitor);
			_visitorQueue.add(pVisitor);
			_sync.notifyAll();
		}
	}

	public boolean unschedule(Visitor visitor) {
		synchronized (_sync) {
			boolean removed = false;
			try {
				Object p_visitor = P_VISITORS.remove(visitor);

				// For a visitor with no mapping, p_visitor is null and TreeSet.remove(null) throws
				// NullPointerException, which is caught below, so false is returned.
				removed = _visitorQueue.remove(p_visitor);
			} catch (NullPointerException e) {
				log.dump(TRACE_KEY, Severity.WARNING, "Exception caught on visitor thread. The visitor to be unscheduled is null.", e);
			}
			return removed;
		}
	}

	private static class PrioritizedVisitor implements Comparable {
		private final int _priority;
		private final long _uniqueID;
		private final Visitor _visitor;

		public PrioritizedVisitor(int priority, Visitor visitor, long uniqueID) {
			if (priority <= 0)
				throw new IllegalArgumentException("invalid priority: " + priority);

			if (visitor == null)
				throw new NullPointerException("Null visitor!");

			if (uniqueID < 0)
				throw new IllegalArgumentException("invalid id: " + uniqueID);

			_priority = priority;
			_visitor = visitor;
			_uniqueID = uniqueID;
		}

		public int compareTo(Object object) {
			assert object != null;

			// Ids are unique, so 0 arises only when an entry is compared with itself; without the
			// id step the TreeSet would treat two equal-priority entries as one.
			if (_priority < ((PrioritizedVisitor) object).getPriority())
				return -1;
			else if (_priority > ((PrioritizedVisitor) object).getPriority())
				return 1;
			else if (_uniqueID < ((PrioritizedVisitor) object).getUniqueID())
				return -1;
			else if (_uniqueID > ((PrioritizedVisitor) object).getUniqueID())
				return 1;
			else
				return 0;
		}

		public int getPriority() {
			return _priority;
		}

		public long getUniqueID() {
			return _uniqueID;
		}

		public Visitor getVisitor() {
			return _visitor;
		}
	}

	private class SchedulerThread extends Thread {
		public void run() {
			while (true) {
				PrioritizedVisitor visitor;

				synchronized (_sync) {
					while (_visitorQueue.isEmpty()) {
						try {
							// The while recheck covers spurious wakeups; an interrupt is printed
							// and waiting resumes.
							_sync.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					visitor = (PrioritizedVisitor) _visitorQueue.first();
					_visitorQueue.remove(visitor);
					// Only this entry's mapping goes; a later schedule of the same visitor keeps its own.
					P_VISITORS.remove(visitor.getVisitor(), visitor);
				}
				try {
					// Runs outside _sync so other threads can schedule or unschedule meanwhile;
					// unscheduling the running visitor returns false.
					visitor.getVisitor().run();
				} catch (Exception e) {
					log.dump(TRACE_KEY, Severity.ERROR, "Exception caught on visitor thread. Continuing.", e);
				} catch (Error e) {
					log.dump(TRACE_KEY, Severity.CRITICAL, "Error caught on visitor thread. Ending thread.", e);
					// Rethrowing ends run(), so no later visitor is executed.
					throw e;
				}
			}
		}
	}
}
