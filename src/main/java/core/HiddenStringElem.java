/*
 * A string element whose toString prints a fixed placeholder instead of its text.
 */
package core;

public final class HiddenStringElem extends StringElem {
	static final long serialVersionUID = -6075827199672500132L;
	
	public HiddenStringElem(String value) {
		super(value);
	}
	
	public String toString() {
		return "<Access Denied>";
	}
}
