/*
 * Process-wide timer that runs Timeout callbacks on one daemon thread. schedule keeps the queue
 * sorted by ascending expiry time and wakes the thread only when the new entry lands at the front.
 * The thread sleeps until the earliest expiry, removes that entry, and calls expired outside the
 * lock. cancel and the thread both work on the queue under _sync, so a cancel succeeds only while
 * the entry is still queued.
 */
package conduits;

import java.util.Vector;

import logging.Severity;
import logging.log;

import util.Parameter;

public final class ConduitTimer
{
	public interface Timeout
	{
		long getExpiresTime();
		void expired();
	}
	final Vector _timerQueue = new Vector(); //Timeout
	private final TimerThread _timerThread = new TimerThread();
	private static final ConduitTimer _instance = new ConduitTimer();
	final Object _sync = new Object();

	private ConduitTimer()
	{
		_timerThread.setName("ConduitTimerThread");
		_timerThread.setPriority(Thread.MAX_PRIORITY);
		try
		{
			// The configured value, which defaults to normal priority, replaces the maximum
			// priority set just above; if setPriority rejects the value, the failure is only
			// logged and the maximum stays.
			_timerThread.setPriority(Parameter.get("conduits.timerThreadPriority",Thread.NORM_PRIORITY));
		}
		catch(IllegalArgumentException oops)
		{
			log.write("conduits", Severity.WARNING,"Bad priority in Parameters for conduits.timerThreadPriority");
		}
		_timerThread.setDaemon(true);
		_timerThread.start();
	}
	public void schedule(Timeout timeout)
	{
		synchronized(_sync)
		{
			//insert the timeout into the queue according to expiresTime, (ascending expiresTime)
			int i = 0;
			// The comparison is strict, so the scan stops at the first entry with an equal expiry;
			// for example, inserting 150 into [100,150,200] lands at index 1, ahead of the
			// existing 150.
			while(i < _timerQueue.size() && timeout.getExpiresTime() > ((Timeout)_timerQueue.elementAt(i)).getExpiresTime())
			{
				i++;
			}
			_timerQueue.insertElementAt(timeout, i);
			// Only a new head changes how long the thread should sleep, so inserts further back
			// need no wake-up.
			if(i == 0)
			{
				_sync.notifyAll();
			}
		}
	}
	public boolean cancel(Timeout timeout)
	{
		synchronized(_sync)
		{
		    return _timerQueue.removeElement(timeout);
		}
	}
	public static ConduitTimer getInstance()
	{
		return _instance;
	}
	private class TimerThread extends Thread
	{
		public void run()
		{
			while(true)
			{
				Timeout timeout = null;
				synchronized(_sync)
				{
				    //keep waiting while empty in case the sync is notified
				    //without an item on the queue
					while(_timerQueue.isEmpty())
					{
						try
						{
							_sync.wait();
						}catch(InterruptedException e){e.printStackTrace();}
					}
					//check the first item
					timeout = (Timeout)_timerQueue.firstElement();
					long expiresTime = timeout.getExpiresTime();
					long now = System.currentTimeMillis();
					if(expiresTime > now)
					{
						try
						{
							_sync.wait(expiresTime - now);
							// After any wake-up, whether the wait timed out or a new earlier head
							// arrived, the loop re-reads the head instead of firing.
							continue;
						}catch(InterruptedException e){e.printStackTrace();}
					}
					_timerQueue.removeElement(timeout);
				}
				// Runs after the lock is released, so schedule and cancel on other threads are not
				// blocked while the callback works.
				timeout.expired();
			}
		}
	}
}
