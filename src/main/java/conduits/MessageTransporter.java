/*
 * Visitor that carries one Message along the chain and decides what happens at each kind of
 * conduit. It passes through muxes, passes through sessions and then lets the message's Messenger
 * act, bounces off factories, and stops at adapters. Linking itself into the message in the
 * constructor is what lets Message.stop, reverseDirection and the conduit getters work from inside
 * a handler.
 */
package conduits;

public final class MessageTransporter extends VisitorImpl
{
    private final Message _message;
    
    public MessageTransporter(Conduit current, Conduit next, Message message)
    {
        super(current, next);
        
        if(message == null)
        {
            throw new NullPointerException("Null message");
        }
        if(current == null)
        {
            throw new NullPointerException("Null Start");
        }
        if(next == null)
        {
            throw new NullPointerException("Next was null");
        }
        
        _message = message;
        
        // set the reference to us
        _message.setMessageTransporter(this);
    }
    
    public Message getMessage()
    {
        return _message;
    }
    
    public void atMux(Mux mux, Side side)
    {
        traverse(side);
    }
    
    public void atSession(Session session, State state, Side side)
    {
        // The next hop is chosen before the Messenger runs, so a handler's stop or
        // reverseDirection on the message overrides that routing.
        traverse(side);
   
        Messenger messenger = _message.getMessenger();
        if(messenger != null)
        {
            messenger.apply(session, state, _message);
        }
    }
    public void atFactory(ConduitFactory factory, Side side)
    {
        // The direction is reversed before factor runs, so the factory can still stop the message,
        // as DefaultConduitFactory does.
        reverseDirection();
        factory.factor(_message);
    }
    public void atAdapter(Adapter adapter, Side side)
    {
        // Stopping before adapt ends the walk at the adapter unless adapt reverses the message's
        // direction.
        stop();
		adapter.adapt(_message);
    }

}
