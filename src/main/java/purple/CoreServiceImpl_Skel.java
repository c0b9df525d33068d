/*
 * Server-side dispatcher for session requests. After checking the interface hash, it reads the
 * server name, releases the input stream, calls requestSession on the target service and writes
 * the returned session into the reply.
 */
package purple;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class CoreServiceImpl_Skel implements Skeleton {
	private static final Operation[] operations = { new Operation("purple.CoreSession requestSession(java.lang.String)") };

	private static final long interfaceHash = 3754918937124422741L;

	public void dispatch(Remote obj, RemoteCall call, int opnum, long hash) throws Exception {
		if (hash != interfaceHash)
			throw new SkeletonMismatchException("interface hash mismatch");

		// The cast expects the exported object to be a CoreServiceImpl. Opnum 0 is the only
		// operation; any other number is refused at the default branch.
		CoreServiceImpl server = (CoreServiceImpl) obj;
		String osServer;
		switch (opnum) {
		case 0: // requestSession(String)
		{
			CoreSession result;
			// unmarshal arguments
			try {
				ObjectInput in = call.getInputStream();
				osServer = (String) in.readObject();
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
			result = server.requestSession(osServer);
			// marshal return value

			try {
				// true marks a normal return. An IOException while writing the session becomes a
				// MarshalException for the caller.
				ObjectOutput out = call.getResultStream(true);
				out.writeObject(result);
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
