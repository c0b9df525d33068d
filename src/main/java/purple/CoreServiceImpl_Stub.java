/*
 * Client-side proxy for a remote CoreService. requestSession writes the server name into a new
 * call, invokes it and reads the returned session back from the reply stream.
 */
package purple;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class CoreServiceImpl_Stub extends RemoteStub implements CoreService, Remote {
	private static final Operation[] operations = { new Operation("purple.CoreSession requestSession(java.lang.String)") };

	private static final long interfaceHash = 3754918937124422741L;

	public CoreServiceImpl_Stub() {
		super();
	}

	public CoreServiceImpl_Stub(RemoteRef ref) {
		super(ref);
	}

	// implementation of requestSession(String)
	public CoreSession requestSession(String osServer) throws RemoteException {
		try {
			RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
			try {
				ObjectOutput out = call.getOutputStream();
				out.writeObject(osServer);
			}
			catch (IOException e) {
				throw new MarshalException("error marshalling arguments", e);
			}
			// invoke sends the call and waits for the reply; exceptions thrown by the remote
			// requestSession surface here.
			ref.invoke(call);
			CoreSession $result;
			try {
				ObjectInput in = call.getInputStream();
				$result = (CoreSession) in.readObject();
			}
			catch (IOException e) {
				throw new UnmarshalException("error unmarshalling return", e);
			}
			catch (ClassNotFoundException e) {
				throw new UnmarshalException("error unmarshalling return", e);
			}
			finally {
				// done runs in finally, so the call is released whether or not the reply can be
				// read.
				ref.done(call);
			}
			return $result;
		}
		catch (RuntimeException e) {
			// Runtime and remote exceptions pass through. Other checked exceptions are wrapped in
			// UnexpectedException, because the method declares only RemoteException.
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
