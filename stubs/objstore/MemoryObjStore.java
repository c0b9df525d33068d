package objstore;

import core.Element;
import core.ListElem;
import core.MapElem;
import core.NotSupportedException;
import core.ObjStore;

import java.io.PrintWriter;
import java.util.Collections;
import java.util.List;

import util.Parse;

/**
 * Stand-in for the object store of the server program that hosts the core
 * service; this library does not hold that store. It keeps an in-memory tree
 * under a MapElem root, addressed by dotted paths. Only the members that the
 * core sessions call are implemented; every other one throws
 * NotSupportedException.
 */
public class MemoryObjStore implements ObjStore
{
    private final MapElem _root = new MapElem();

    /**
     * Walks a dotted path down from the root, evaluating each child in its
     * parent.
     */
    private Element find(List path, int length)
    {
        Element element = _root;
        for (int i = 0; i < length; i++)
            element = element.getChild((String) path.get(i));
        return element;
    }

    private Element find(String path)
    {
        List names = Collections.list(Parse.objectStorePath(path));
        return find(names, names.size());
    }

    public Element getRoot()
    {
        return _root;
    }

    public Element getAttribute(String name)
    {
        return find(name);
    }

    public Element getAttribute(String objName, String name)
    {
        return find(objName).getChild(name);
    }

    /**
     * Adds or replaces the last child of the path.
     */
    public void setAttribute(String name, Element element)
    {
        List names = Collections.list(Parse.objectStorePath(name));
        find(names, names.size() - 1).addChild((String) names.get(names.size() - 1), element);
    }

    public void setAttribute(String objName, String attribute, Element value)
    {
        find(objName).addChild(attribute, value);
    }

    /**
     * Evaluates the operation stored under the method name, with the object
     * as p_this.
     */
    public Element callMethod(String objName, String methodName, ListElem argumentElement)
    {
        return find(objName).getChild(methodName, argumentElement);
    }

    /**
     * Evaluates the operation stored under the rule name at the root.
     */
    public Element callRule(String rule, ListElem envir)
    {
        return _root.getChild(rule, envir);
    }

    /**
     * The new instance holds its class name and a copy of its arguments.
     */
    public Element instantiate(String className, ListElem constructorElem)
    {
        return new MapElem().add("class", className).add("args", constructorElem.clone());
    }

    public Element callMethod(Element thisElement, String methodName, ListElem argumentElement)
    {
        throw new NotSupportedException();
    }

    public Element callMethod(String methodName, ListElem argumentElement)
    {
        throw new NotSupportedException();
    }

    public Element callSuperMethod(Element thisElement, Element method, ListElem argumentElement)
    {
        throw new NotSupportedException();
    }

    public Element callSuperMethod(Element thisElement, Element classRef, String methodName, ListElem argumentElement)
    {
        throw new NotSupportedException();
    }

    public void changeClass(Element obj, String className)
    {
        throw new NotSupportedException();
    }

    public Element evalElement(Element thisElement, String nameOfObject)
    {
        throw new NotSupportedException();
    }

    public Element evalElement(Element thisElement, String nameOfObject, ListElem argumentElement)
    {
        throw new NotSupportedException();
    }

    public Element getAttribute(Element thisElement, String attribute)
    {
        throw new NotSupportedException();
    }

    public Element getElement(String declarationName)
    {
        throw new NotSupportedException();
    }

    public String getName(Element child)
    {
        throw new NotSupportedException();
    }

    public Element getObject(String name)
    {
        throw new NotSupportedException();
    }

    public boolean instanceOf(Element obj, String className)
    {
        throw new NotSupportedException();
    }

    public Element instantiate(Element classRef, ListElem constructorArgs)
    {
        throw new NotSupportedException();
    }

    public void print(PrintWriter pw, String prefix, String postfix, Element obj, int indentDepth)
    {
        throw new NotSupportedException();
    }

    public void print(String text)
    {
        throw new NotSupportedException();
    }

    public void print(String printPrefix, String objName, Element obj)
    {
        throw new NotSupportedException();
    }

    public void print(String printPrefix, String postfix, String objName, Element obj)
    {
        throw new NotSupportedException();
    }

    public void setAttribute(Element thisElement, String attribute, Element value)
    {
        throw new NotSupportedException();
    }
}
