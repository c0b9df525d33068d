/*
 * Produces an Element when evaluated in a scope with a request.
 */
package core;

public interface Evaluatable {
	public Element eval(Element scope, ListElem request);
}
