/*
 * Client-side proxy for a remote observer. event writes its three arguments into a new remote call
 * for operation 0, invokes it and then frees the call.
 */
package purple;

import core.Element;

import java.io.IOException;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class CoreObserverImpl_Stub extends RemoteStub implements CoreObserver, Remote {
	private static final Operation[] operations = { new Operation("void event(java.lang.String, java.lang.String, core.Element)") };

	private static final long interfaceHash = -2739150471642810397L;

	public CoreObserverImpl_Stub() {
		super();
	}

	public CoreObserverImpl_Stub(RemoteRef ref) {
		super(ref);
	}

	// implementation of event(String, String, Element)
	public void event(String objectId, String eventName, Element eventData) throws RemoteException {
		try {
			// Operation index 0 and the interface hash must match what the skeleton checks, or the
			// server rejects the call.
			RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
			try {
				ObjectOutput out = call.getOutputStream();
				out.writeObject(objectId);
				out.writeObject(eventName);
				out.writeObject(eventData);
			}
			catch (IOException e) {
				throw new MarshalException("error marshalling arguments", e);
			}
			ref.invoke(call);
			ref.done(call);
		}
		catch (RuntimeException e) {
			// Runtime and remote exceptions pass through unchanged. Any other checked exception is
			// wrapped in UnexpectedException, because event declares only RemoteException.
			throw e;
		}
		catch (RemoteException e) {
			throw e;
		}
		catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
}
