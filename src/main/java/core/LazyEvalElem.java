/*
 * Externalizes as the externalized result of evaluating itself with no request, and reports a
 * missing element as NotSupportedException.
 */
package core;

public abstract class LazyEvalElem extends OperationElem {
	public LazyEvalElem(ListElem args) {
	}

	public LazyEvalElem() {
	}

	public Element externalize(Element scope) {
		try {
			return eval(scope, null).externalize(scope);
		} catch (NoSuchElementException exception) {
			throw new NotSupportedException();
		}
	}
}
