/*
 * Acts as the client-side proxy for RMISydaVelListener. Each method opens a call with its
 * operation number and the shared interface hash, writes its arguments, invokes the remote
 * listener and then releases the call with done. A failure while writing arguments becomes a
 * MarshalException. RuntimeException and RemoteException pass through unchanged, and any other
 * exception is wrapped in UnexpectedException, so callers only see what the interface declares.
 */
package sydavel.rmi;

import core.StringElem;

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

public final class RMISydaVelListenerImpl_Stub extends RemoteStub
    implements RMISydaVelListener, Remote {

/**
 * The order must match the dispatcher's table, since the index passed to newCall picks the method
 * on the receiving side.
 */
private static final Operation[] operations = {
    new Operation("void notify(java.lang.String, core.StringElem, java.lang.Object)"),
    new Operation("void writeExternalizedElement(sydavel.rmi.RMIExternalizedElement)")
};

private static final long interfaceHash = -1682271632122034489L;

// constructors
public RMISydaVelListenerImpl_Stub() {
    super();
}
public RMISydaVelListenerImpl_Stub(RemoteRef ref) {
    super(ref);
}

// methods from remote interfaces

// implementation of notify(String, core.StringElem, Object)
public void notify(String name, StringElem element,
    Object argument)
    throws RemoteException
{
  try {
    RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
    try {
      ObjectOutput out = call.getOutputStream();
      out.writeObject(name);
      out.writeObject(element);
      out.writeObject(argument);
    }
    catch (IOException e) {
        throw new MarshalException("error marshalling arguments", e);
    }
    ref.invoke(call);

    // done is reached only after invoke returns normally; if invoke throws, the exception goes
    // straight to the catch blocks below.
    ref.done(call);
  }
  catch (RuntimeException e) {
    throw e;
  }
  catch (RemoteException e) {
    throw e;
  }
  catch (Exception e) {
    throw new UnexpectedException("undeclared checked exception", e);
  }
}

// implementation of writeExternalizedElement(RMIExternalizedElement)
public void writeExternalizedElement(
    RMIExternalizedElement element)
    throws RemoteException
{
  try {
    RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
    try {
      ObjectOutput out = call.getOutputStream();
      // An exported remote element is sent as a stub, so the listener's calls on it reach back to
      // this side.
      out.writeObject(element);
    }
    catch (IOException e) {
        throw new MarshalException("error marshalling arguments", e);
    }
    ref.invoke(call);

    ref.done(call);
  }
  catch (RuntimeException e) {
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
