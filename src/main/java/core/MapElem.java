/*
 * Keeps an element's children in a Hashtable keyed by name, and turns plain Java values into
 * elements as they are added. addChild and setChild call the child's added hook before storing it,
 * and the remove methods call removed, so each child can track its parent and name. setChild only
 * replaces names that already exist. Iteration walks a snapshot of the keys but looks children up
 * in the live table. clone and externalize each build a new map child by child, and enumeration
 * order follows the table's hashing rather than insertion.
 */
package core;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <code>MapElem</code>s are composite elements holding named child
 * elements.
 */
public class MapElem extends NonterminalElem {
//---------------------------------------------------------------------
// Instance Variables
//---------------------------------------------------------------------

  /**
   * Initial capacity used for the internal children <code>Hashtable</code>.
   */
  private static int _initialCapacity = MapElem.DEFAULT_INITIAL_CAPACITY;

  /**
   * Load factor used for the internal children <code>Hashtable</code>.
   */
  private static float _loadFactor = MapElem.DEFAULT_LOAD_FACTOR;

  /**
   * The default initial capacity with which this class will construct an 
   * internal children <code>Hashtable</code> if no argument of its own is 
   * provided to the constructor.
   */
  private static final int DEFAULT_INITIAL_CAPACITY = 17;

  /**
   * The default load factor with which this class will construct an internal
   * children <code>Hashtable</code> if no argument of its own is provided to 
   * the constructor. 
   */
  private static final float DEFAULT_LOAD_FACTOR = 0.75f;

  static final long serialVersionUID = -1978248536859838712L;

  /**
   * Maps each name to its child element. Values are never null, since addChild asserts non-null
   * and Hashtable rejects null values.
   */
  private Hashtable _children;

//---------------------------------------------------------------------
// Constructors
//---------------------------------------------------------------------

  /**
   * Creates an empty map; falls back to the default capacity and load
   * factor if the configured ones are invalid.
   */
  public MapElem() {
    try{
      // Hashtable rejects a negative capacity or a non-positive load factor with
      // IllegalArgumentException, so a load factor of 0, for example, ends up in the catch.
      _children = new Hashtable(_initialCapacity, _loadFactor);
    } catch (IllegalArgumentException e) {
    // These fields are static and shared, so resetting them here means every later map also skips
    // the failing settings.
    _initialCapacity = DEFAULT_INITIAL_CAPACITY;
    _loadFactor = DEFAULT_LOAD_FACTOR;
      _children = new Hashtable(_initialCapacity, _loadFactor);
    }
  }

//---------------------------------------------------------------------
// Methods
//---------------------------------------------------------------------

  public void accept(CoreVisitor visitor, String name) {
    visitor.atMapElem(this, name);
  }

  public MapElem add(String key, boolean value) {
    // Booleans map onto the two BooleanElem constants instead of creating new objects.
    addChild(key, value ? 
        BooleanElem.TRUE : 
        BooleanElem.FALSE);
    return this;
  }

  public MapElem add(String key, int value) {
    addChild(key, new IntegerElem(value));
    return this;
  }

  public MapElem add(String key, Object value) {
    // The Element check comes first, so existing elements are stored as they are. An Integer 5
    // becomes a NumberElem, not the IntegerElem that add(String, int) creates, and anything
    // unrecognised is wrapped in an ObjectElem.
    if (value == null)
        addChild(key, NullElem.getInstance());
    else if (value instanceof Element)
      addChild(key, (Element) value);
    else if (value instanceof Number)
      addChild(key, new NumberElem((Number) value));
    else if (value instanceof String)
      addChild(key, new StringElem((String) value));
    else
      addChild(key, new ObjectElem(value));
    return this;
  }

  public Element addChild(int i, Element child) {
    // The index is stored as its decimal string, so index 3 and the name "3" address the same
    // child.
    return addChild(child, String.valueOf(i));
  }

  public Element addChild(String name, Element child) {
    assert(child != null);
    assert(name != null);

    // added runs before the put, so the child records this map and the name. The put returns the
    // element previously stored under that name, or null.
    child.added(name, this);
    return (Element) _children.put(name, child);
  }

  public void addChildren(NonterminalElem aSource) throws NotSupportedException {
    assert(aSource != null);
    // Double dispatch: the source walks its own children and adds each one to this map.
    aSource.addChildrenTo(this);
  }    

  void addChildrenTo(NonterminalElem aDestination) throws NotSupportedException {
    assert(aDestination != null);
    Enumeration keys = _children.keys();
    while (keys.hasMoreElements()) {
      Object name = keys.nextElement();
      Element child = (Element) _children.get(name);
      // Each child is passed on as it is, without cloning.
      aDestination.addChild(child, (String) name);
    }
  }

  public String childrenToString() {
    return super.toString() + _children;
  }

  public Object clone() {
    MapElem copy = (MapElem) super.clone();
    // super.clone copies the field reference, so without a fresh table the copy would share its
    // children with the original.
    copy._children = new Hashtable();
    try {
      Enumeration names = getChildNames();
      while (names.hasMoreElements()) {
        String name = (String) names.nextElement();
        Element child = getChildRaw(name);
        // Each child is cloned in turn, which makes the copy deep. The names come from this map,
        // so getChildRaw cannot miss.
        child = (Element) child.clone();
        copy.addChild(child, name);
      }
    } catch (NoSuchElementException e) {
      // "Can't happen"
      assert(false) : e;
    }
    return copy;
  }

  /**
   * {@inheritDoc} 
   */
  public Element externalize(Element reference) {
    MapElem copy = new MapElem();
    ElementIterator iter = iterator();
    while (iter.hasNext()) {
      String name = iter.nextName();
      Element value = iter.next();
      // Names starting with "_" are left out, and a name already in the copy is not added twice. A
      // child whose externalize throws NotSupportedException or NoSuchElementException is dropped
      // without notice.
      if (!name.startsWith("_") && !copy.hasChild(name))
        try {
          value = value.externalize(this);
          copy.addChild(value, name);
        } catch (NotSupportedException e) {
          // Ignore
        } catch (NoSuchElementException e) {
          // Ignore
        }
    }
    return copy;
  }

  public Enumeration getChildNames() {
    return _children.keys();
  }

  Element getChildRaw(int i) throws NoSuchElementException {
    return getChildRaw(String.valueOf(i));
  }

  Element getChildRaw(String name) throws NoSuchElementException {
    // Hashtable.get returns null for an absent name, and that null is turned into a
    // NoSuchElementException carrying the name.
    Element child = (Element) _children.get(name);
    if (child == null)
      throw new NoSuchElementException(name);
    return child;
  }

  public Enumeration getChildren() {
    return _children.elements();
  }

  public int getNumChildren() {
    return _children.size();
  }

  public String getRepresentation() {
    return "<Map>";
  }

  public boolean hasChild(int i) {
    return hasChild(String.valueOf(i));
  }

  public boolean hasChild(String name) {
    return _children.containsKey(name);
  }

  public ElementIterator iterator(boolean shouldGetSorted) {
    // The keys come from a clone of the table, so changes to the map during iteration do not
    // disturb the enumeration. A key removed in the meantime still makes next throw
    // NoSuchElementException from getChildRaw.
    final Enumeration keys = ((Hashtable) _children.clone()).keys();
    class ElementIteratorImpl implements ElementIterator {
      String currentName;

      public ElementIteratorImpl() {
        try {
          // The first key is fetched up front. A null currentName marks an exhausted iterator,
          // which is what hasNext tests.
          currentName = (String) keys.nextElement();
        } catch (java.util.NoSuchElementException e) {
          currentName = null;
        }
      }

      public boolean hasNext() {
        return (currentName != null);
      }

      public Element next() throws NoSuchElementException {
        try {
          return getChildRaw(nextName());
        } finally {
          try {
            currentName = (String) keys.nextElement();
          } catch (java.util.NoSuchElementException e) {
            currentName = null;
          }
        }
      }

      public Element next(ListElem scope) throws NoSuchElementException {
        try {
          return getChild(nextName(), scope);
        } finally {
          try {
            currentName = (String) keys.nextElement();
          } catch (java.util.NoSuchElementException e) {
            currentName = null;
          }
        }
      }

      public int nextIndex() throws NoSuchElementException {
        // This only works for numeric names; a name such as "a" makes Integer.parseInt throw
        // NumberFormatException.
        return Integer.parseInt(nextName());
      }

      public String nextName() throws NoSuchElementException {
        if (currentName == null)
          throw new NoSuchElementException();
        return currentName;
      }
    }

    return new ElementIteratorImpl();
  }

  public Element removeChild(int i) throws NoSuchElementException {
    return removeChild(String.valueOf(i));
  }

  public Element removeChild(String name) throws NoSuchElementException {
    assert(name != null);
    // Hashtable.remove returns null for an absent name, and that becomes a NoSuchElementException.
    // The child is told of its removal only after it has left the table.
    Element child = (Element) _children.remove(name);
    if (child == null)
        throw new NoSuchElementException(name);
    child.removed(this);
    assert(child != null);
    return child;
  }

  public void removeChildren() {
    // Each child is told of its removal before the table is emptied, so none of them keeps this
    // map as its parent.
    Enumeration elements = _children.elements();
    while (elements.hasMoreElements()) {
      Element element = (Element) elements.nextElement();
      element.removed(this);
    }
    _children.clear();
  }

  public void removeChildren(NonterminalElem children) {
    ElementIterator iter = children.iterator();
    while (iter.hasNext())
    try {
      // Each child's string value names an entry to remove. A child with no string value, or a
      // name not in this map, raises an ObjectStoreException subtype; that exception is ignored so
      // the remaining names are still processed.
      String childName = iter.next().stringValue();
      removeChild(childName);
    } catch (ObjectStoreException e) {
      // Ignore
    }
  }

  public Element setChild(int i, Element child) throws NoSuchElementException {
    return setChild(child, String.valueOf(i));
  }

  public Element setChild(String name, Element child) throws
      NoSuchElementException {
    assert(child != null);

    // getChildRaw throws for an unknown name, so setChild only replaces existing entries and never
    // adds new ones. The old child is told of its removal before the new one is told of its
    // addition.
    Element oldChild = getChildRaw(name);
    Element old = (Element) _children.put(name, child);
    if (old != null)
        old.removed(this);

    child.added(name, this);
    return oldChild;
  }
}
