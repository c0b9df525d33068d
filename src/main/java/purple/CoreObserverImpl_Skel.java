/*
 * Server-side dispatcher for observer callbacks. It checks the interface hash, reads the three
 * event arguments, releases the input stream, calls event on the target observer and sends an
 * empty reply.
 */
package purple;

import core.Element;

import java.io.IOException;
import java.io.ObjectInput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class CoreObserverImpl_Skel implements Skeleton {
	private static final Operation[] operations = { new Operation("void event(java.lang.String, java.lang.String, core.Element)") };

	private static final long interfaceHash = -2739150471642810397L;

	public void dispatch(Remote obj, RemoteCall call, int opnum, long hash) throws Exception {
		// The hash must equal the constant that the matching stub sends; otherwise the call is
		// refused before any argument is read.
		if (hash != interfaceHash)
			throw new SkeletonMismatchException("interface hash mismatch");

		CoreObserverImpl server = (CoreObserverImpl) obj;
		String objectId;
		String eventName;
		Element eventData;
		switch (opnum) {
		case 0: // event(String, String, Element)
		{
			// unmarshal arguments
			try {
				// Arguments are read in the order the stub writes them: object id, event name,
				// then event data. Any other order would cast values to the wrong types.
				ObjectInput in = call.getInputStream();
				objectId = (String) in.readObject();
				eventName = (String) in.readObject();
				eventData = (Element) in.readObject();
			}
			catch (IOException e) {
				throw new UnmarshalException("error unmarshalling arguments", e);
			}
			catch (ClassNotFoundException e) {
				throw new UnmarshalException("error unmarshalling arguments", e);
			}
			finally {
				call.releaseInputStream();
			}
			// make upcall
			server.event(objectId, eventName, eventData);
			// prepare reply
			try {
				// event returns void, so the result stream is opened only to mark a normal reply,
				// and nothing is written to it.
				call.getResultStream(true);
			}
			catch (IOException e) {
				throw new MarshalException("error marshalling return", e);
			}
			break;
		}
		default:
			throw new UnmarshalException("invalid method number");
		}
	}

	public Operation[] getOperations() {
		return operations.clone();
	}
}
