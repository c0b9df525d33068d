/*
 * Exports a listener and two externalized elements as RMI objects, then calls the listener only
 * through its stub, so every argument crosses RMI. The printer element holds the tray element as
 * its single child. The listener records each notify and writeExternalizedElement call as one
 * string in _heard, which the test compares in call order.
 */
package sydavel.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import core.StringElem;

import java.rmi.RemoteException;
import java.rmi.server.RemoteObject;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import org.junit.Test;

public class SydaVelListenerTest {
	static class Listener extends RMISydaVelListenerImpl {
		static final long serialVersionUID = 1L;
		final Vector _heard = new Vector();

		Listener() throws RemoteException {
		}

		public void notify(String name, StringElem element, Object argument) {
			_heard.add(name + " " + element.stringValue() + " " + argument);
		}

		public void writeExternalizedElement(RMIExternalizedElement element) throws RemoteException {
			RMIExternalizedElement[] children = element.getChildren();
			// Reads children[0] without a check, so it expects an element with at least one child.
			// The children arrive as remote references, and each getter here is a remote call.
			_heard.add(element.getElementName() + " leaf=" + element.isLeaf() + " children=" + children.length
					+ " " + children[0].getElementName() + "=" + children[0].getRepresentation() + " leaf=" + children[0].isLeaf());
		}
	}

	static class Externalized extends RMIExternalizedElementImpl {
		static final long serialVersionUID = 1L;
		final String _name;
		final String _representation;
		final RMIExternalizedElement[] _children;

		Externalized(String name, String representation, RMIExternalizedElement[] children) throws RemoteException {
			_name = name;
			_representation = representation;
			_children = children;
		}

		public boolean isLeaf() {
			// An element counts as a leaf exactly when it has no children.
			return _children.length == 0;
		}

		public boolean isMetaElement() {
			return false;
		}

		public String getElementName() {
			return _name;
		}

		public String getRepresentation() {
			return _representation;
		}

		public RMIExternalizedElement[] getChildren() {
			return _children;
		}
	}

	@Test
	public void listenerHearsARemoteCaller() throws Exception {
		Listener listener = new Listener();
		Externalized tray = new Externalized("tray", "\"A4\"", new RMIExternalizedElement[0]);
		Externalized printer = new Externalized("printer", "<Map>", new RMIExternalizedElement[] { tray });
		try {
			RMISydaVelListener remote = (RMISydaVelListener) RemoteObject.toStub(listener);
			// toStub returns the generated RMISydaVelListenerImpl_Stub class when one is present,
			// rather than a dynamic proxy.
			assertTrue(remote instanceof RMISydaVelListenerImpl_Stub);
			remote.notify("changed", new StringElem("lobby"), new Integer(3));
			// printer is an exported remote object, so the listener receives a stub for it, and
			// the tray child is likewise reached remotely.
			remote.writeExternalizedElement(printer);
			// The notify argument Integer 3 prints as "3". printer has one child and is no leaf,
			// while tray has none and is one.
			assertEquals("[changed lobby 3, printer leaf=false children=1 tray=\"A4\" leaf=true]", listener._heard.toString());
		} finally {
			// All three objects are unexported even when an assertion fails, so no RMI export
			// outlives the test.
			UnicastRemoteObject.unexportObject(listener, true);
			UnicastRemoteObject.unexportObject(printer, true);
			UnicastRemoteObject.unexportObject(tray, true);
		}
	}
}
