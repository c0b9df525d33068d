/*
 * Gives leaf elements one set of child operations, and each one throws NotSupportedException
 * naming the call and, for all but iterator, this element's getFullName(). The methods that add,
 * remove, set, list or look up raw children are final, so no leaf subclass can take children.
 * getNumChildren, both hasChild overloads and iterator are left open to override. hasChild
 * declares no throws clause yet throws NotSupportedException, so that exception must be unchecked,
 * and probing a leaf with hasChild fails instead of returning false.
 */
package core;

import java.util.Enumeration;

public abstract class TerminalElem extends Element
{
    static final long serialVersionUID = 8825871230342865649L;

    /**
     * The message puts the child before the index, the reverse of the parameter order, e.g.
     * "addChild(<child>, 3) not supported on <full name>".
     */
    final public Element addChild(int index, Element child) throws NotSupportedException
    {
        throw new NotSupportedException("addChild(" + child + ", " + index
                                        + ") not supported on "
                                        + this.getFullName());
    }

    final public Element addChild(String name, Element child) throws NotSupportedException
    {
        throw new NotSupportedException("addChild(" + child + ", " + name
                                        + ") not supported on "
                                        + this.getFullName());
    }

    final public void addChildren(NonterminalElem element) throws NotSupportedException
    {
        throw new NotSupportedException("addChildren(NonterminalElem) not supported on "
                                        + this.getFullName());
    }

    /**
     * This is package-private, so only code in core can reach it; like the public addChildren, it
     * refuses every leaf.
     */
    final void addChildrenTo(NonterminalElem element) throws NotSupportedException
    {
        throw new NotSupportedException("addChildrenTo(NonterminalElem) not supported on "
                                        + this.getFullName());
    }

    final public Enumeration getChildNames() throws NotSupportedException
    {
        throw new NotSupportedException("getChildNames() not supported on " + this.getFullName());
    }

    /**
     * The message names getChild rather than getChildRaw and prints the index followed by the word
     * int, e.g. "getChild(2int) not supported on <full name>".
     */
    final Element getChildRaw(int index) throws NoSuchElementException, NotSupportedException
    {
        throw new NotSupportedException("getChild(" + index + "int) not supported on "
                                        + this.getFullName());
    }

    final Element getChildRaw(String name) throws NoSuchElementException, NotSupportedException
    {
        throw new NotSupportedException("getChild(" + name + ") not supported on "
                                        + this.getFullName());
    }

    final public Enumeration getChildren() throws NotSupportedException
    {
        throw new NotSupportedException("getChildren() not supported on " + this.getFullName());
    }

    /**
     * This is not final, so a leaf subclass may override it; here it throws rather than returning
     * 0, so a loop bounded by this count must not be given a leaf.
     */
    public int getNumChildren() throws NotSupportedException
    {
        throw new NotSupportedException("getNumChildren() not supported on " + this.getFullName());
    }

    /**
     * This throws, even for index 0, instead of answering false, so callers must know an element
     * is not a leaf before asking.
     */
    public boolean hasChild(int index)
    {
        throw new NotSupportedException("hasChild(" + index + "int) not supported on "
                                        + this.getFullName());
    }

    public boolean hasChild(String name)
    {
        throw new NotSupportedException("hasChild(" + name + ") not supported on "
                                        + this.getFullName());
    }

    /**
     * Unlike the other methods, this throws with no message, so the failure text does not say
     * which element was asked.
     */
    public ElementIterator iterator(boolean showMeta) throws NotSupportedException
    {
		throw new NotSupportedException();
    }

    final public Element removeChild(int index) throws NotSupportedException,
                                                       NoSuchElementException
    {
        throw new NotSupportedException("removeChild(" + index + ") not supported on "
                                        + this.getFullName());
    }

    final public Element removeChild(String name) throws NotSupportedException,
                                                         NoSuchElementException
    {
        throw new NotSupportedException("removeChild(" + name + ") not supported on "
                                        + this.getFullName());
    }

    /**
     * Clearing a leaf fails the same way as removing one child, even though there is nothing to
     * clear.
     */
    final public void removeChildren() throws NotSupportedException
    {
        throw new NotSupportedException("removeChildren() not supported on "
                                        + this.getFullName());
    }

    final public void removeChildren(NonterminalElem element) throws NotSupportedException
    {
        throw new NotSupportedException("removeChildren(NonterminalElem) not supported on "
                                        + this.getFullName());
    }

    final public Element setChild(int index, Element child) throws NotSupportedException,
                                                                   NoSuchElementException
    {
        throw new NotSupportedException("setChild(" + child + ", " + index
                                        + ") not supported on " + this.getFullName());
    }

    final public Element setChild(String name, Element child) throws NotSupportedException,
                                                                     NoSuchElementException
    {
        throw new NotSupportedException("setChild(" + child + ", " + name
                                        + ") not supported on " + this.getFullName());
    }
}
