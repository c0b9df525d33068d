/*
 * Defines the shared contract for tree elements: children reached by int index or String name,
 * value conversions, externalizing, visiting and printing. The getChild variants fetch the stored
 * child with getChildRaw and then eval it with this element as scope, so an operation child yields
 * its computed result rather than itself. The package-private hooks added, changeName and removed
 * do nothing here; ListElem calls them as children are attached, renumbered and detached. Every
 * print overload funnels into Format.printElement.
 */
package core;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.Enumeration;

import util.Format;

public abstract class Element implements Cloneable, Serializable, Evaluatable {
	static final long serialVersionUID = 2957834929090793568L;

	protected static final void print(PrintWriter output, String indent, String name, Element element, int depth) {
		Format.printElement(output, indent, name, element, depth);
	}

	public abstract void accept(CoreVisitor visitor, String name);

	/**
	 * These final overloads take the arguments in swapped order and forward to the abstract (index
	 * or name, child) overload.
	 */
	public final Element addChild(Element child, int index) throws NotSupportedException {
		return addChild(index, child);
	}

	public final Element addChild(Element child, String name) throws NotSupportedException {
		return addChild(name, child);
	}

	public abstract Element addChild(int index, Element child) throws NotSupportedException;

	public abstract Element addChild(String name, Element child) throws NotSupportedException;

	public abstract void addChildren(NonterminalElem source) throws NotSupportedException;

	/**
	 * Called on the source by the destination's addChildren, so the source copies its own children
	 * in; ListElem.addChildren works this way.
	 */
	abstract void addChildrenTo(NonterminalElem destination) throws NotSupportedException;

	void added(String name, Element parent) {
	}

	public abstract boolean booleanValue() throws NotSupportedException, ValueConversionException;

	void changeName(String name) {
	}

	public Object clone() {
		try {
			// Element implements Cloneable, so Object.clone does not throw here; the copy is
			// shallow, and ListElem.clone replaces the shared child list.
			return super.clone();
		} catch (CloneNotSupportedException exception) {
			throw new InternalError();
		}
	}

	/**
	 * By default an element evaluates to itself; request may be null, which is what getChild(int)
	 * and getChild(String) pass.
	 */
	public Element eval(Element scope, ListElem request) throws ObjectStoreException {
		return this;
	}

	public abstract Element externalize(Element scope);

	public final Element getChild(int index) throws ObjectStoreException {
		return getChildRaw(index).eval(this, null);
	}

	public final Element getChild(int index, ListElem request) throws ObjectStoreException {
		return getChildRaw(index).eval(this, request);
	}

	public final Element getChild(String name) throws ObjectStoreException {
		return getChildRaw(name).eval(this, null);
	}

	public final Element getChild(String name, ListElem request) throws ObjectStoreException {
		return getChildRaw(name).eval(this, request);
	}

	/**
	 * Returns the stored child without eval, so an operation child shows as itself rather than as
	 * its result.
	 */
	public Element getChildForGUI(String name) throws ObjectStoreException {
		return getChildRaw(name);
	}

	abstract Element getChildRaw(int index) throws NoSuchElementException, NotSupportedException;

	abstract Element getChildRaw(String name) throws NoSuchElementException, NotSupportedException;

	public abstract Enumeration getChildNames() throws NotSupportedException;

	public abstract Enumeration getChildren() throws NotSupportedException;

	public abstract int getNumChildren() throws NotSupportedException;

	final String getFullName() {
		// Walks up the parents, prepending each parent's name and a dot; b under a under a root
		// named "" gives ".a.b".
		Element parent = this;
		String name = getName();
		while ((parent = parent.getParent()) != null)
			name = parent.getName() + "." + name;
		return name;
	}

	public String getName() {
		return "";
	}

	public Element getParent() {
		return null;
	}

	/**
	 * Defaults to stringValue; ListElem returns the fixed word "list" instead.
	 */
	public String getRepresentation() {
		return stringValue();
	}

	public abstract boolean hasChild(int index) throws NotSupportedException;

	public abstract boolean hasChild(String name) throws NotSupportedException;

	public abstract int intValue() throws NotSupportedException, ValueConversionException;

	public boolean isDataEqual(Element o) {
		return equals(o);
	}

	public final ElementIterator iterator() throws NotSupportedException {
		return iterator(true);
	}

	public abstract ElementIterator iterator(boolean deep) throws NotSupportedException;

	public abstract Number numberValue() throws NotSupportedException, ValueConversionException;

	public abstract Object objectValue() throws NotSupportedException, ValueConversionException;

	/**
	 * The name is printed for this element. When no depth is given, the print variants descend 25
	 * levels.
	 */
	public void print(PrintStream output, String name) {
		print(output, name, 25);
	}

	public void print(PrintStream output, String name, int depth) {
		// The PrintWriter is flushed but not closed, so the caller's stream stays open.
		PrintWriter writer = new PrintWriter(output);
		print(writer, "", name, this, depth);
		writer.flush();
	}

	public void print(PrintWriter output, String name) {
		print(output, name, 25);
	}

	public void print(PrintWriter output, String name, int depth) {
		print(output, "", name, this, depth);
	}

	public String print(String name) {
		return print(name, 25);
	}

	public String print(String name, int depth) {
		StringWriter output = new StringWriter();
		PrintWriter writer = new PrintWriter(output);
		print(writer, "", name, this, depth);
		return output.toString();
	}

	public abstract Element removeChild(int index) throws NotSupportedException, NoSuchElementException;

	public abstract Element removeChild(String name) throws NotSupportedException, NoSuchElementException;

	public abstract void removeChildren() throws NotSupportedException;

	public abstract void removeChildren(NonterminalElem source) throws NotSupportedException;

	void removed(Element parent) {
	}

	public final Element setChild(Element child, int index) throws NotSupportedException, NoSuchElementException {
		return setChild(index, child);
	}

	public final Element setChild(Element child, String name) throws NotSupportedException, NoSuchElementException {
		return setChild(name, child);
	}

	public abstract Element setChild(int index, Element child) throws NotSupportedException, NoSuchElementException;

	public abstract Element setChild(String name, Element child) throws NotSupportedException, NoSuchElementException;

	public abstract String stringValue() throws NotSupportedException, ValueConversionException;

	/**
	 * IntegerElem and BooleanElem append ": " and their value to this class name.
	 */
	public String toString() {
		return getClass().getName();
	}
}
