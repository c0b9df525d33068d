package core;

import java.io.PrintWriter;

/**
 * The ObjStore interface defines methods for querying the values of objects
 * in an object repository.
 */
public interface ObjStore
{
    /**
     * Calls the named method on the given object.
     */
    public Element callMethod(Element thisElement, String methodName,
                  ListElem argumentElement);

    /**
     * Calls the named method.
     */
    public Element callMethod(String methodName, ListElem argumentElement);

    /**
     * Calls the named method on the named object.
     */
    public Element callMethod(String objName, String methodName,
                  ListElem argumentElement);

    /**
     * Execute the specified global rule by name
     */
    public Element callRule(String rule, ListElem envir);

    /**
     * Calls the superclass method.
     */
    public Element callSuperMethod(Element thisElement, Element method,
                  ListElem argumentElement);

    /**
     * Calls the named superclass method.
     */
    public Element callSuperMethod(Element thisElement, Element classRef,
                  String methodName, ListElem argumentElement);

    /**
     * Changes the class of the specified object.
     *
     * @param obj the object to re-classify.
     * @param className the name of the class to re-classify the object to.
     */
    public void changeClass(Element obj, String className); 

    /**
     * Fetches the object associated with the specified name in the given scope.
     */
    public Element evalElement(Element thisElement, String nameOfObject);

    /**
     * Fetches the object associated with the specified name in the given scope
     * with the given arguments.
     */
    public Element evalElement(Element thisElement, String nameOfObject,
                  ListElem argumentElement);

    /**
     * Gets an attribute of the given object.
     */
    public Element getAttribute(Element thisElement, String attribute);

    /**
     * Gets a value associated with a name in the object store.
     */
    public Element getAttribute(String name);

    /**
     * Gets an attribute of the named object.
     */
    public Element getAttribute(String objName, String name);

    /**
     * Gets an Element based on a canonical representation of declaration.
     */
    public Element getElement(String declarationName);

    /**
     * Gets the name of this object within the object store.
     *
     * @param child the child to find the name of.
     * @return the name of <code>child</code>.
     */
    public String getName(Element child);

    /**
     * Gets the object associated with a name in the object store.
     */
    public Element getObject(String name);

    /**
     * Gets a reference to the root of the object tree.
     * @return the root of the tree of objects.
     */
    public Element getRoot();

    /**
     * Asks whether the specified object is derived from the class with the 
     * specified name.
     *
     * @param obj the object to query.
     * @param className the name of the class.
     * @return true if <code>obj</code> is derived from class 
     * <code>className</code>, false otherwise.
     */
    public boolean instanceOf(Element obj, String className);

    /**
     * Instantiates a new instance of the specified class with the specified
     * construction arguments.
     *
     * @param classRef reference to the class to instantiate.
     * @param constructorArgs the arguments to the constructor.
     * @return the new instance.
     */
    public Element instantiate(Element classRef, ListElem constructorArgs);

    /**
     * Instantiates a new instance of the specified class with the specified
     * construction arguments.
     *
     * @param className the name of the class to instantiate.
     * @param constructorElem the arguments to the constructor.
     * @return the new instance.
     */
    public Element instantiate(String className, ListElem constructorElem);

    /**
     * Prints the value and children of the given object.
     */
    public void print(PrintWriter pw, String prefix, String postfix,
              Element obj, int indentDepth);
    /**
     * Neither these print overloads nor their arguments have a contract declared here. What is
     * printed, and where, depends on the implementation.
     */
    public void print(String text);
    public void print(String printPrefix, String objName, Element obj);
    public void print(String printPrefix, String postfix, String objName,
              Element obj);

    /**
     * Sets an attribute of the given object.
     */
    public void setAttribute(Element thisElement, String attribute,
                               Element value);

    /**
     * Sets the value associated with a name in the object store.
     */
    public void setAttribute(String name, Element element);

    /**
     * Sets an attribute of the named object.
     */
    public void setAttribute(String objName, String attribute,
                               Element value);
}
