/*
 * Marker interface for session states; it declares no methods.
 */
package conduits;

public interface State{}
