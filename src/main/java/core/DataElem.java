/*
 * Serves as the base for leaf values: eval, clone and externalize all return the same instance,
 * and equality with another DataElem falls back to comparing stringValue results.
 */
package core;

public abstract class DataElem extends TerminalElem {
	static final long serialVersionUID = -2529828492432128329L;

	public final Element eval(Element scope, ListElem request) {
		return this;
	}

	public Object clone() {
		return this;
	}

	public Element externalize(Element scope) {
		return this;
	}

	public boolean equals(Object object) {
		if (this == object)
			return true;
		else if (object == null)
			return false;
		else if (!(object instanceof DataElem))
			return false;
		else {
			DataElem other = (DataElem)object;
			return (stringValue().equals(other.stringValue()));
		}
	}
}
