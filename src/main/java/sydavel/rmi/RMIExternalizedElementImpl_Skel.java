/*
 * Dispatches incoming RMIExternalizedElement calls on the server. dispatch checks the caller's
 * interface hash, casts the target to RMIExternalizedElementImpl and picks a method by operation
 * number, in the order of the operations array. None of the five methods takes arguments, so each
 * case first releases the input stream and then invokes the server. It then writes the result to
 * the stream opened with getResultStream(true), which marks a normal return.
 */
package sydavel.rmi;

import java.io.IOException;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class RMIExternalizedElementImpl_Skel
    implements Skeleton
{
    /**
     * The position in this array is the opnum a caller sends, e.g. opnum 3 is isLeaf, so
     * reordering entries changes which method a call reaches.
     */
    private static final Operation operations[] = {
        new Operation("sydavel.rmi.RMIExternalizedElement getChildren()[]"), new Operation("java.lang.String getElementName()"), new Operation("java.lang.String getRepresentation()"), new Operation("boolean isLeaf()"), new Operation("boolean isMetaElement()")
    };
    private static final long interfaceHash = 4384032713971660948L;

    public RMIExternalizedElementImpl_Skel()
    {
    }

    public void dispatch(Remote remote, RemoteCall call, int opnum, long hash)
        throws Exception
    {
        // A caller built against a different interface sends another hash; rejecting it keeps an
        // opnum from running against the wrong method table.
        if(hash != interfaceHash)
            throw new SkeletonMismatchException("interface hash mismatch");
        RMIExternalizedElementImpl server = (RMIExternalizedElementImpl)remote;
        switch(opnum)
        {
        case 0:
            // The input is released before the call runs because nothing is read. The server
            // method runs outside the marshalling try, so its own exceptions reach the RMI runtime
            // unwrapped.
            call.releaseInputStream();
            RMIExternalizedElement children[] = server.getChildren();
            try
            {
                ObjectOutput out = call.getResultStream(true);
                // The array may hold remote nodes; each exported one is sent as a stub, so the
                // caller can go on querying children remotely.
                out.writeObject(children);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 1:
            call.releaseInputStream();
            String elementName = server.getElementName();
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(elementName);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 2:
            call.releaseInputStream();
            String representation = server.getRepresentation();
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(representation);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 3:
            call.releaseInputStream();
            boolean leaf = server.isLeaf();
            try
            {
                ObjectOutput out = call.getResultStream(true);
                // The boolean results are written as primitives with writeBoolean, not as objects.
                out.writeBoolean(leaf);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 4:
            call.releaseInputStream();
            boolean metaElement = server.isMetaElement();
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeBoolean(metaElement);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        default:
            // Any opnum outside 0 to 4 is reported as an unmarshalling failure.
            throw new UnmarshalException("invalid method number");
        }
    }

    public Operation[] getOperations()
    {
        // Returns a copy so no caller can change the shared table that defines the opnums.
        return operations.clone();
    }
}
