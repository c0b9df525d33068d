package conduits;

/**
 * Carries a Messenger callback; the control methods below delegate to the MessageTransporter
 * linked here.
 */
public class Message
{
    private Messenger _messenger = null;
    
    private MessageTransporter _messageTransporter = null;
    
    public Message(Messenger messenger)
    {
        setMessenger(messenger);
    }
    
    public Message()
    {
        // nothing...
    }
    
    public void setMessenger(Messenger messenger)
    {
        _messenger = messenger;
    }
    
    public Messenger getMessenger()
    {
        return _messenger;
    }
    
    /**
     * Called from MessageTransporter's constructor; a newer transporter replaces any earlier link.
     */
    void setMessageTransporter(MessageTransporter messageTransporter)
    {
        _messageTransporter = messageTransporter;
    }
    
    /**
     * Stop the message's propogation.
     * This method was created for use by a client inside their MessageHandler.
     */
    public void stop()
    {
        // Every control method throws until a MessageTransporter has been built with this message.
        if(_messageTransporter == null)
        {
            throw new IllegalStateException("_messageTransporter not initialized!");
        }
        _messageTransporter.stop();
    }
    
    /**
     * Reverse the direction of the message.
     * This method was created for use by a client inside their MessageHandler.
     */
    public void reverseDirection()
    {
        if(_messageTransporter == null)
        {
            throw new IllegalStateException("_messageTransporter not initialized!");
        }
        // On its next step the visitor goes back to the conduit it came from.
        _messageTransporter.reverseDirection();
    }
    
    /**
     * Get the next conduit in the chain.
     * This method was created for use by a client inside their MessageHandler.
     */
    public Conduit getNextConduit()
    {
        if(_messageTransporter == null)
        {
            throw new IllegalStateException("_messageTransporter not initialized!");
        }
        return _messageTransporter.getNext();
    }
    
    /**
     * Get the previous conduit in the chain.
     * This method was created for use by a client inside their MessageHandler.
     */
    public Conduit getPreviousConduit()
    {
        if(_messageTransporter == null)
        {
            throw new IllegalStateException("_messageTransporter not initialized!");
        }
        return _messageTransporter.getPrevious();
    }
}
