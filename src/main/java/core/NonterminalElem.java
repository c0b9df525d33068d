/*
 * Serves as the base for elements that hold children. It refuses every scalar conversion with a
 * NotSupportedException that names the element. It tracks the single parent and name the element
 * is attached under, and it compares data trees structurally. The container drives the added and
 * removed hooks, and clone detaches the copy so it can be attached elsewhere.
 */
package core;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Non-terminal elements are parents of children elements.
 */
public abstract class NonterminalElem extends Element {

    static final long serialVersionUID = -6457730440511623814L;

    private String _name = "";
    private Element _parent = null;

    /* @see core.Element#numberValue() */
    public Number numberValue() throws NotSupportedException, NumberFormatException
    {
        throw new NotSupportedException("numberValue() not supported on " +
                            getFullName());
    }

    /* @see core.Element#stringValue() */
    public String stringValue() throws NotSupportedException {
        throw new NotSupportedException("stringValue() not supported on " +
                            getFullName());
    }

    /* @see core.Element#intValue() */
    public int intValue() throws NotSupportedException, NumberFormatException {
        throw new NotSupportedException("intValue() not supported on " +
                            getFullName());
    }

    /* @see core.Element#objectValue() */
    public Object objectValue() throws NotSupportedException {
        throw new NotSupportedException("objectValue() not supported on " +
                            getFullName());
    }

    /* @see core.Element#booleanValue() */
    public boolean booleanValue() throws NotSupportedException {
        throw new NotSupportedException("booleanValue() not supported on " +
                            getFullName());
    }

    public Object clone() {
        NonterminalElem copy = (NonterminalElem) super.clone();
        copy._parent = null;
        copy._name = "";
        return copy;
    }

    /**
     * The first parent wins: while the element is attached, further added calls are ignored, so an
     * element placed in a second container keeps its original name and parent.
     */
    void added(String name, Element parent) {
        if (_parent != null)
            return;
        _name = name;
        _parent = parent;
    }

    void removed(Element parent) {
        // Only the current parent can detach the element; a removed call from any other container
        // leaves the name and parent unchanged.
        if (_parent == parent) {
            _name = "";
            _parent = null;
        }
    }

    public String getName() {
        return _name;
    }

    public void changeName(String name)
    {
        // Renames the element without touching its parent or the key the parent stores it under.
        _name = name;
    }

    public Element getParent() {
        return _parent;
    }

    public boolean isDataEqual(Element p_elem)
    {
        if (!(p_elem instanceof NonterminalElem))
            return false;

    // Collect the child names of both elements
    Enumeration names = getChildNames();
    // Serves as a set of the names from both elements; the values are only placeholders.
    Hashtable nameset = new Hashtable();
    while (names.hasMoreElements())
        nameset.put(names.nextElement(), new Object());
    
    names = p_elem.getChildNames();
    while (names.hasMoreElements())
        nameset.put(names.nextElement(), new Object());

    names = nameset.keys();
    while (names.hasMoreElements())
    {
        String name = (String) names.nextElement();
        Element this_child = null;
        Element that_child = null;
        boolean this_ok = false;
        boolean that_ok = false;

                // Get the child from this element
                try {
                    this_child = getChild(name);
                    // Only data and nonterminal children count. Any other kind of child, or a
                    // failed lookup, leaves the name marked as missing on that side.
                    this_ok = ((this_child instanceof DataElem) ||
                               (this_child instanceof NonterminalElem));
                } catch (Exception e) {
                    this_ok = false;
                    this_child = null;
                }
            
        // Get the child from p_elem
                try {
                    that_child = p_elem.getChild(name);
                    that_ok = ((that_child instanceof DataElem) ||
                               (that_child instanceof NonterminalElem));
                } catch (Exception e) {
                    that_ok = false;
                    that_child = null;
                }
        // If both sides have the child, the comparison recurses. If only one side has it, the
        // result is false: for example, this element has data under "x" and p_elem has none. If
        // neither side has it, the name is ignored.
        if (this_ok && that_ok)
        {
        if (!this_child.isDataEqual(that_child))
        {
            return false;
        }
        }
        else if (this_ok || that_ok)
                    {
            return false;
                    }              
    }
    return true;
    }
}
