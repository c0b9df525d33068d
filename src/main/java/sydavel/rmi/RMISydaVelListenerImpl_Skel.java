/*
 * Dispatches incoming RMISydaVelListener calls on the server. After the interface hash check, it
 * reads the chosen operation's arguments in the order the caller wrote them and releases the input
 * stream. It then invokes the listener and opens the result stream without writing a value, since
 * both methods return void.
 */
package sydavel.rmi;

import core.StringElem;

import java.io.IOException;
import java.io.ObjectInput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class RMISydaVelListenerImpl_Skel
    implements Skeleton
{
    /**
     * The position in this array is the operation number: notify is 0 and writeExternalizedElement
     * is 1.
     */
    private static final Operation operations[] = {
        new Operation("void notify(java.lang.String, core.StringElem, java.lang.Object)"), new Operation("void writeExternalizedElement(sydavel.rmi.RMIExternalizedElement)")
    };
    private static final long interfaceHash = -1682271632122034489L;

    public RMISydaVelListenerImpl_Skel()
    {
    }

    public void dispatch(Remote remote, RemoteCall call, int opnum, long hash)
        throws Exception
    {
        if(hash != interfaceHash)
            throw new SkeletonMismatchException("interface hash mismatch");
        RMISydaVelListenerImpl server = (RMISydaVelListenerImpl)remote;
        switch(opnum)
        {
        case 0:
            String name;
            StringElem element;
            Object argument;
            // The arguments must be read in the order written: name, element, then argument. A
            // ClassNotFoundException, such as an unknown class for the Object argument, becomes an
            // UnmarshalException.
            try
            {
                ObjectInput in = call.getInputStream();
                name = (String)in.readObject();
                element = (StringElem)in.readObject();
                argument = in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                // The finally releases the input stream whether or not reading succeeded, and
                // always before the listener runs.
                call.releaseInputStream();
            }
            server.notify(name, element, argument);
            try
            {
                // Opening the result stream with true signals normal completion even though
                // nothing is written.
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 1:
            RMIExternalizedElement externalizedElement;
            try
            {
                ObjectInput in = call.getInputStream();
                // When the sender passes an exported remote object, the value read here is its
                // stub, so calls on it go back to the sender.
                externalizedElement = (RMIExternalizedElement)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            server.writeExternalizedElement(externalizedElement);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        default:
            throw new UnmarshalException("invalid method number");
        }
    }

    public Operation[] getOperations()
    {
        return operations.clone();
    }
}
