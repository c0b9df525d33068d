package conduits;

public interface Messenger {
    
    /**
     * Receives the session's state at visit time and may stop or reverse the message.
     */
    public void apply(Session session, State state, Message message);
}
