package core;

/**
 * <code>OperationElem</code>s are proxies that represent operations
 * in the type hierarchy.
 */
public abstract class OperationElem extends TerminalElem {
// Instance Variables

   // The name of this OperationElem, and
   // the parent of this OperationElem.
   private String _name = "";
   /**
    * Set only through added() and removed(), with the same first-parent-wins rule as
    * NonterminalElem.
    */
   private Element _parent = null;

   /**
    * <code>OperationElem</code> objects must maintain an internal reference to
    * its ObjStore.  This is used by all OperationElems that need to reference
    * the ObjStore that corresponds to the objects that they reference.
    */
   private ObjStore _objStore;

// Constructors
    
    /**
     * The default constructor is used by many <code>OperationElem</code>s that 
     * don't take parameters.
     */
    public OperationElem() {
      // Nothing
    }
    
    /**
     * The <code>ListElem</code>-based constructor receives the arguments
     * to the <code>OperationElem</code> constructor; however, the arguments
     * are ignored
     *
     * @param p_args the arguments to the constructor.
     */
    public OperationElem(ListElem p_args) {
      // Nothing
    }

// Instance Methods
    
public void accept(CoreVisitor visitor, String name) {
    visitor.atOperationElem(this, name);
}

    public boolean booleanValue() throws NotSupportedException {
        throw new NotSupportedException("booleanValue() not supported!");
    }

    /**
     * A clone starts with no parent and no name, but keeps the ObjStore reference.
     */
    public Object clone() {
        OperationElem copy = (OperationElem) super.clone();
        copy._parent = null;
        copy._name = "";
        return copy;
    }
    
    /**
     * Executes the operation on the arguments.
     *
     * @param p_this the object on which the method is being called.
     * @param p_args the arguments to the operation.
     * @return an object representing the return value of the operation.
     */
    abstract public Element eval(Element p_this, ListElem p_args);

    /**
     * Operations cannot be externalized; MapElem.externalize drops such children.
     */
    public Element externalize(Element reference) {
        throw new NotSupportedException("externalize not supported!");
    }
    
    public String getName() {
        return _name;
    }
    
    /**
     * Gets the ObjStore that this OperationElem knows about.
     *
     * @return the ObjStore that this OperationElem knows about.
     */
    public final ObjStore getObjStore() {
        // Returns null until setObjStore has been called.
        return _objStore;
    }

    public Element getParent() {
        return _parent;
    }

    public String getRepresentation() {
    return getClass().getName() + "( )";
    }

    public int intValue()
    throws NotSupportedException, NumberFormatException
    {
        throw new NotSupportedException("intValue() not supported!");
    }

    public Number numberValue() 
    throws NotSupportedException, NumberFormatException
    {
        throw new NotSupportedException("numberValue() not supported!");
    }

    public Object objectValue() throws NotSupportedException {
        throw new NotSupportedException("objectValue() not supported!");
    }

    /**
     * Sets the ObjStore that this class needs to use to resolve names.
     */
    public final void setObjStore(ObjStore objStore) {
        assert(objStore != null) : "objStore reference may not be null!";
        _objStore = objStore;
    }    
    
    public String stringValue() throws NotSupportedException {
        throw new NotSupportedException("stringValue() not supported!");
    }
    
    /**
     * Only the first parent is kept; later calls are ignored until removed() is called with that
     * parent.
     */
    void added(String name, Element parent) {
        if (_parent != null)
            return;
        _name = name;
        _parent = parent;
    }
    
    /**
     * Package-private, unlike NonterminalElem's public changeName.
     */
    void changeName(String name)
    {
        _name = name;
    }

    void removed(Element parent) {
        if (_parent == parent) {
            _name = "";
            _parent = null;
        }
    }

}
