/*
 * Tests the conduits framework. Every test starts from the same fixture built in build(): an
 * origin endpoint, a mux named "test" keyed by the message's _key, and one session under "printer"
 * that leads to an end. Messages are sent synchronously through MessageTransporter.run, so each
 * assertion sees the finished delivery. The tests cover routing by key, and the factory that gets
 * unknown keys. They also cover protocol crossing, session timeouts, scheduler priority, processor
 * pool hand-out and mux logging.
 */
package conduits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Before;
import org.junit.Test;

public class ConduitsTest {
	/** An endpoint that keeps what reaches it. */
	static class End extends Adapter {
		/**
		 * Messages in arrival order.
		 */
		final Vector _messages = new Vector();

		public void adapt(Message message) {
			_messages.add(message);
		}
	}

	/** A message that carries its mux key and records the states its sessions had. */
	static class Keyed extends Message {
		final Object _key;
		final Vector _states = new Vector();

		/**
		 * The messenger records the state of each session it is applied in; "stop" halts the
		 * message there and "reverse" sends it back the way it came.
		 */
		Keyed(Object key, final String action) {
			_key = key;
			setMessenger(new Messenger() {
				public void apply(Session session, State state, Message message) {
					_states.add(state);
					if (action.equals("stop"))
						message.stop();
					else if (action.equals("reverse"))
						message.reverseDirection();
				}
			});
		}
	}

	/**
	 * Has no behaviour; tests compare it by identity only.
	 */
	static final State READY = new State() {
	};

	static final Accessor BY_KEY = new Accessor() {
		public Object getDispatchKey(Visitor visitor) {
			// Only works when the visitor is a MessageTransporter carrying a Keyed message;
			// anything else fails the casts.
			return ((Keyed) ((MessageTransporter) visitor).getMessage())._key;
		}
	};

	public static class Worker implements Processor {
		public Worker(String poolName) {
		}
	}

	/** Fails its first creation only. */
	public static class LateWorker implements Processor {
		static int _created = 0;

		/**
		 * The count is static, so only the first creation in the whole test run fails.
		 */
		public LateWorker(String poolName) {
			if (_created++ == 0)
				throw new IllegalStateException("first creation fails");
		}
	}

	private End _origin;
	private Mux _mux;
	private Session _session;
	private End _end;

	private static Session attachSession(Mux mux, Object key, End end) throws Exception {
		Session session = new Session(READY) {
		};
		// Each attach links one direction only, so the mux, the session and the end are each wired
		// to their neighbours.
		mux.attach(key, session);
		session.attach(Side.A, mux);
		session.attach(Side.B, end);
		end.attach(Side.A, session);
		return session;
	}

	@Before
	public void build() throws Exception {
		_origin = new End();
		_mux = new Mux("test", BY_KEY);
		_mux.attach(Side.A, _origin);
		_origin.attach(Side.A, _mux);
		_end = new End();
		_session = attachSession(_mux, "printer", _end);
	}

	private void send(Message message) {
		// run is called directly, so delivery is finished on this thread before send returns.
		new MessageTransporter(_origin, _mux, message).run();
	}

	@Test
	public void messageGoesThroughTheMuxToItsSession() {
		Keyed passing = new Keyed("printer", "pass");
		send(passing);
		// A passing message reaches the end, and its messenger saw the session in READY.
		assertEquals(1, _end._messages.size());
		assertSame(READY, passing._states.get(0));

		send(new Keyed("printer", "stop"));
		// A stopped message never reaches the end, so the count stays at 1.
		assertEquals(1, _end._messages.size());

		Keyed reversed = new Keyed("printer", "reverse");
		send(reversed);
		assertEquals(1, _end._messages.size());
		// A reversed message goes back to the origin instead of the end.
		assertSame(reversed, _origin._messages.get(0));
		try {
			// Stopping outside a transport throws IllegalStateException.
			new Message().stop();
			fail("a message stopped without a transporter");
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void unknownKeysReachTheFactory() throws Exception {
		Keyed lost = new Keyed("scanner", "pass");
		send(lost);
		// With no factory on the fixture mux, an unknown key reaches no session, and nothing comes
		// back to the origin.
		assertTrue(lost._states.isEmpty());
		assertTrue(_origin._messages.isEmpty());

		// A factory of one's own attaches a session for the key; the message then reaches it.
		final Mux mux = new Mux("scanners", BY_KEY);
		final End scannerEnd = new End();
		mux.attach(Side.A, _origin);
		// The factory on side B0 is called for a key with no session; once it attaches one, the
		// same message is delivered there.
		mux.attach(Side.B0, new ConduitFactory() {
			public void factor(Message message) {
				try {
					attachSession(mux, ((Keyed) message)._key, scannerEnd);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		new MessageTransporter(_origin, mux, new Keyed("scanner", "pass")).run();
		assertEquals(1, scannerEnd._messages.size());
	}

	@Test
	public void protocolCrossesBetweenItsSides() throws Exception {
		End outerA = new End(), outerB = new End(), insideA = new End(), insideB = new End();
		// Messages from outer side A go to insideA, and messages from insideB go out to outer side
		// B.
		Protocol protocol = new Protocol(insideA, Side.A, insideB, Side.A) {
		};
		protocol.attach(Side.A, outerA);
		protocol.attach(Side.B, outerB);
		Message in = new Message();
		new MessageTransporter(outerA, protocol, in).run();
		assertSame(in, insideA._messages.get(0));
		Message out = new Message();
		new MessageTransporter(insideB, protocol, out).run();
		assertSame(out, outerB._messages.get(0));
		new MessageTransporter(new End(), protocol, new Message()).run();
		// A sender attached to neither side adds nothing to insideA, insideB or outerA, so their
		// total stays at the 1 from the first send.
		assertEquals(1, insideA._messages.size() + insideB._messages.size() + outerA._messages.size());
	}

	@Test
	public void sessionTimeouts() throws Exception {
		final CountDownLatch fired = new CountDownLatch(1);
		Message alarm = new Message(new Messenger() {
			public void apply(Session session, State state, Message message) {
				fired.countDown();
			}
		});
		_session.setTimeout(alarm, 50);
		try {
			// A second timeout while one is pending is refused.
			_session.setTimeout(alarm, 50);
			fail("a second timeout was accepted");
		} catch (Exception expected) {
		}
		assertTrue(fired.await(5, TimeUnit.SECONDS));

		final CountDownLatch cancelled = new CountDownLatch(1);
		_session.setTimeout(new Message(new Messenger() {
			public void apply(Session session, State state, Message message) {
				cancelled.countDown();
			}
		}), 100);
		// Cancelled well before 100 ms; waiting 400 ms shows it never fires.
		_session.cancelTimeout();
		assertFalse(cancelled.await(400, TimeUnit.MILLISECONDS));
	}

	static class Named extends VisitorImpl {
		final String _name;
		final Vector _order;

		Named(String name, Vector order) {
			super(null, null);
			_name = name;
			_order = order;
		}

		public void run() {
			_order.add(_name);
		}
	}

	@Test
	public void schedulerRunsVisitorsByPriority() throws Exception {
		final CountDownLatch gate = new CountDownLatch(1);
		final CountDownLatch done = new CountDownLatch(1);
		Vector order = new Vector();
		VisitorScheduler scheduler = VisitorScheduler.getInstance();
		// The blocker holds the scheduler until the gate opens, so the later visitors queue up and
		// then run by priority.
		scheduler.schedule(new Named("blocker", order) {
			public void run() {
				try {
					gate.await();
				} catch (InterruptedException e) {
				}
			}
		}, 1);
		scheduler.schedule(new Named("low", order), VisitorScheduler.LOW_PRIORITY);
		scheduler.schedule(new Named("normal", order), VisitorScheduler.NORMAL_PRIORITY);
		Named dropped = new Named("dropped", order);
		scheduler.schedule(dropped, VisitorScheduler.HIGH_PRIORITY);
		scheduler.schedule(new Named("system", order), VisitorScheduler.SYSTEM_PRIORITY);
		scheduler.schedule(new Named("higher", order), VisitorScheduler.HIGHER_PRIORITY);
		// Queued last at the lowest priority, so its latch opens after the recorded visitors have
		// run.
		scheduler.schedule(new Named("last", order) {
			public void run() {
				done.countDown();
			}
		}, VisitorScheduler.LOW_PRIORITY);
		// Unscheduling succeeds once; a second try finds nothing.
		assertTrue(scheduler.unschedule(dropped));
		assertFalse(scheduler.unschedule(dropped));
		gate.countDown();
		assertTrue(done.await(5, TimeUnit.SECONDS));
		// Blocker and last record nothing, and dropped never runs, which leaves the four recorded
		// names in priority order.
		assertEquals("[system, higher, normal, low]", order.toString());
	}

	@Test(timeout = 10000)
	public void processorPoolHandsOutRoundRobinAndReusesFreedOnes() {
		// Trace with 3 slots: first, second and third are distinct and the fourth register wraps
		// to first. Freeing third and offering a foreign Worker, which is ignored, makes the next
		// register return third and the one after return second.
		ProcessorPool pool = new ProcessorPool(Worker.class.getName(), "pool", 3);
		Processor first = pool.register();
		Processor second = pool.register();
		Processor third = pool.register();
		assertNotSame(first, second);
		assertNotSame(second, third);
		assertSame(first, pool.register());
		pool.unregister(third);
		pool.unregister(new Worker("elsewhere"));
		assertSame(third, pool.register());
		assertSame(second, pool.register());

		pool = new ProcessorPool(LateWorker.class.getName(), "late", 2);
		// The failed first LateWorker does not stop the pool from handing out two distinct
		// processors.
		assertNotSame(pool.register(), pool.register());
		try {
			new ProcessorPool("conduits.NoSuchWorker", "missing", 2);
			fail("built a pool of a missing class");
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void muxAttachAndDetachAreLogged() throws Exception {
		final Vector events = new Vector();
		AppenderSkeleton appender = new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				// DEBUG events are skipped so only INFO, WARN and ERROR lines are compared.
				if (!event.getLevel().toString().equals("DEBUG"))
					events.add(event.getLevel() + " " + event.getRenderedMessage());
			}

			public void close() {
			}

			public boolean requiresLayout() {
				return false;
			}
		};
		Logger.getLogger(Mux.class).addAppender(appender);
		try {
			try {
				_mux.attach("printer", new End());
				fail("attached to an occupied key");
			} catch (Exception expected) {
			}
			// Detaching returns the session that was attached under the key.
			assertSame(_session, _mux.detach("printer"));
			try {
				_mux.detach("printer");
				fail("detached a missing key");
			} catch (Exception expected) {
			}
			try {
				// Side B is refused without a non-DEBUG log, so the expected list ends with the
				// missing-key warning.
				_mux.attach(Side.B, new End());
				fail("attached to side B");
			} catch (Exception expected) {
			}
		} finally {
			// Removed in finally so later tests do not feed this appender.
			Logger.getLogger(Mux.class).removeAppender(appender);
		}
		// Each failure is logged after its INFO attempt line: the attach on the occupied key, then
		// the second detach of the missing key.
		assertEquals("[INFO Mux[ test] attaching conduit to key(printer), ERROR Mux[ test] side already occupied, "
				+ "INFO Mux[ test] detaching conduit to key(printer), INFO Mux[ test] detaching conduit to key(printer), "
				+ "WARN Mux[ test] no such conduit!]", events.toString());
	}
}
