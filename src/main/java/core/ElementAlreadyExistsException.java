/*
 * An ObjectStoreException whose message names the clashing element by name or index, for example
 * "Element already exists: 3".
 */
package core;

public final class ElementAlreadyExistsException extends ObjectStoreException {
	static final long serialVersionUID = -1009642894895808493L;

	public ElementAlreadyExistsException() {
		super("Element Already Exists");
	}

	public ElementAlreadyExistsException(String name) {
		super("Element already exists: " + name);
	}

	public ElementAlreadyExistsException(int index) {
		super("Element already exists: " + index);
	}
}
