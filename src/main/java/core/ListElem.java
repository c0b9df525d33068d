/*
 * Holds an ordered list of child elements whose names are their positions as decimal strings, so
 * the name-based methods parse the name with Integer.parseInt and use the index forms. addChild,
 * setChild and the remove methods tell children about attachment through added and removed. After
 * an insert or removal they call changeName on each later child so names keep matching positions.
 * The add convenience methods instead append straight to the backing list, wrapping plain Java
 * values as elements, without these hooks. EMPTY_LIST is backed by an unmodifiable list, so
 * mutators on it throw UnsupportedOperationException.
 */
package core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class ListElem extends NonterminalElem {
	/**
	 * The backing list is unmodifiable, so adding to or removing from this shared instance throws
	 * UnsupportedOperationException.
	 */
	public static final ListElem EMPTY_LIST = new ListElem(Collections.unmodifiableList(new ArrayList(0)));

	public ListElem() {
		// Starts with an ArrayList that has room for 5 children and grows as needed.
		this(new ArrayList(DEFAULT_INITIAL_CAPACITY));
	}

	private ListElem(List list) {
		assert list != null;

		_children = list;
	}

	public void accept(CoreVisitor visitor, String name) {
		assert visitor != null;
		assert name != null;

		visitor.atListElem(this, name);
	}

	public ListElem add(boolean element) {
		_children.add(BooleanElem.valueOf(element));
		return this;
	}

	public ListElem add(int element) {
		_children.add(new IntegerElem(element));
		return this;
	}

	/**
	 * Wraps the value by runtime type in this order: null becomes the NullElem instance, an
	 * Element is kept, a Number becomes NumberElem, a String becomes StringElem and anything else
	 * becomes ObjectElem. So add(3) gives an IntegerElem, but add(Integer.valueOf(3)) gives a
	 * NumberElem.
	 */
	public ListElem add(Object element) {
		if (element == null)
			_children.add(NullElem.getInstance());
		else if (element instanceof Element)
			_children.add(element);
		else if (element instanceof Number)
			_children.add(new NumberElem((Number) element));
		else if (element instanceof String)
			_children.add(new StringElem((String) element));
		else
			_children.add(new ObjectElem(element));

		return this;
	}

	/**
	 * The child is told its name before insertion, and afterwards every later child is renamed.
	 * Inserting x at 1 into [a,b,c] gives [a,x,b,c], with b and c renamed "2" and "3". Always
	 * returns null.
	 */
	public Element addChild(int index, Element child) throws IndexOutOfBoundsException {
		if (child == null)
			throw new NullPointerException();

		child.added(String.valueOf(index), this);
		_children.add(index, child);
		adjustChildNames(index + 1);
		return null;
	}

	/**
	 * A name of "2" inserts at index 2; a non-numeric name throws NumberFormatException.
	 */
	public Element addChild(String name, Element child) throws NumberFormatException, IndexOutOfBoundsException {
		if (name == null)
			throw new NullPointerException();

		return addChild(child, Integer.parseInt(name));
	}

	/**
	 * Uses double dispatch: the source appends its own children to the end of this list through
	 * addChildrenTo.
	 */
	public void addChildren(NonterminalElem source) throws NotSupportedException {
		if (source == null)
			throw new NullPointerException();

		source.addChildrenTo(this);
	}

	public String childrenToString() {
		return super.toString() + _children;
	}

	public Object clone() {
		ListElem copy = (ListElem) super.clone();

		// super.clone leaves the copy sharing this list's _children, so the copy gets its own
		// Vector before children are cloned in; otherwise adding to the copy would alter the
		// original.
		copy._children = new Vector();

		try {
			int numChildren = getNumChildren();
			// Each child is cloned as well, but DataElem leaves return themselves and so stay
			// shared.
			for (int i = 0; i < numChildren; i++)
				copy.addChild((Element) getChildRaw(i).clone(), i);
		} catch (NoSuchElementException exception) {
			assert false : exception;
		}

		assert copy.getNumChildren() == getNumChildren();
		assert copy != this;
		return copy;
	}

	public Element externalize(Element scope) {
		// The copy uses a fresh ArrayList, and each child is externalized with this list as scope.
		ListElem copy = new ListElem();
		int index = 0;
		ElementIterator i = iterator();
		while (i.hasNext()) {
			Element child = i.next();
			try {
				// externalize runs before index++, so a dropped child leaves no gap; if the middle
				// child of [a,b,c] throws NotSupportedException, the copy is [a',c'] at indexes 0
				// and 1.
				copy.addChild(child.externalize(this), index++);
			} catch (NotSupportedException exception) {
				// omit this element
			} catch (NoSuchElementException exception) {
				// element removed while we were externalizing it--omit
			}
		}
		return copy;
	}

	/**
	 * Size is read once, so names run from "0" to size-1 as of this call, even if the list changes
	 * later.
	 */
	public Enumeration getChildNames() {
		final int size = _children.size();
		return new Enumeration() {
			private int index = 0;

			public boolean hasMoreElements() {
				return index < size;
			}

			public Object nextElement() {
				return String.valueOf(index++);
			}
		};
	}

	/**
	 * Backed by the list's own iterator, which fails fast if the list is structurally changed
	 * during enumeration.
	 */
	public Enumeration getChildren() {
		return new Enumeration() {
			Iterator iter = _children.iterator();
			public boolean hasMoreElements() {
				return iter.hasNext();
			}

			public Object nextElement() {
				return iter.next();
			}
		};
	}

	public int getNumChildren() {
		return _children.size();
	}

	public String getRepresentation() {
		return "list";
	}

	public boolean hasChild(int index) {
		return index >= 0 && _children.size() > index;
	}

	/**
	 * A non-numeric name yields false instead of the NumberFormatException that the other String
	 * forms throw.
	 */
	public boolean hasChild(String name) {
		try {
			return hasChild(Integer.parseInt(name));
		} catch (NumberFormatException exception) {
			return false;
		}
	}

	public ElementIterator iterator(boolean deep) {
		// The deep flag does not affect this list, and size is fixed when the iterator is created;
		// if the list shrinks, next throws NoSuchElementException from getChildRaw.
		final int size = _children.size();
		return new ElementIterator() {
			int index = 0;

			public boolean hasNext() {
				return index < size;
			}

			public Element next() throws NoSuchElementException {
				// The finally block advances index even when getChildRaw throws, so a failing
				// position is skipped on the next call.
				try {
					return getChildRaw(nextIndex());
				} finally {
					++index;
				}
			}

			public Element next(ListElem request) throws NoSuchElementException {
				try {
					// Unlike next(), evaluates the child through getChild with this list as scope
					// and the given request.
					return getChild(nextIndex(), request);
				} finally {
					++index;
				}
			}

			// Reports the current position without advancing; only next and next(request) move on.
			public int nextIndex() throws NoSuchElementException {
				if (index >= size)
					throw new NoSuchElementException();

				return index;
			}

			public String nextName() throws NoSuchElementException {
				return String.valueOf(nextIndex());
			}
		};
	}

	public Element removeChild(int index) throws NoSuchElementException {
		try {
			// Reading first turns a bad index into NoSuchElementException before anything changes.
			// After the removal, later children are renamed, so removing 1 from [a,b,c] renames c
			// to "1".
			Element child = (Element) _children.get(index);
			assert child != null;

			_children.remove(index);
			child.removed(this);
			adjustChildNames(index);

			return child;
		} catch (IndexOutOfBoundsException exception) {
			throw new NoSuchElementException(index);
		}
	}

	public Element removeChild(String name) throws NoSuchElementException, NumberFormatException {
		if (name == null)
			throw new NullPointerException();

		return removeChild(Integer.parseInt(name));
	}

	public void removeChildren() {
		if (!(_children.isEmpty())) {
			Iterator i = _children.iterator();
			while (i.hasNext())
				((Element) i.next()).removed(this);

			_children.clear();
		}

		assert _children.size() == 0;
	}

	public void removeChildren(NonterminalElem source) {
		// Each source child's intValue is used as an index, applied in turn while earlier removals
		// shift positions; source [0,1] on [a,b,c] removes a and then c, leaving [b].
		ElementIterator iter = source.iterator();
		while (iter.hasNext())
			try {
				removeChild(iter.next().intValue());
			} catch (ObjectStoreException exception) {
				// we didn't have that child to begin with
			}
	}

	public Element setChild(int index, Element child) throws IndexOutOfBoundsException {
		if (child == null)
			throw new NullPointerException();

		// An out-of-range index throws IndexOutOfBoundsException from List.get unchanged. The old
		// child is detached before the new one is attached under the same name.
		Element result = (Element) _children.get(index);
		_children.set(index, child);

		result.removed(this);
		child.added(String.valueOf(index), this);
		return result;
	}

	public Element setChild(String name, Element child) throws NumberFormatException, IndexOutOfBoundsException {
		if (child == null)
			throw new NullPointerException();

		// A null name reaches Integer.parseInt, which throws NumberFormatException.
		return setChild(child, Integer.parseInt(name));
	}
	
	void addChildrenTo(NonterminalElem destination) throws NotSupportedException {
		// Appending starts at the destination's current size, so a destination with 2 children
		// receives these at 2, 3 and so on.
		int index = destination.getNumChildren();

		assert index >= 0;

		Iterator i = _children.iterator();
		while (i.hasNext()) {
			Element child = (Element) i.next();
			destination.addChild(index++, child);
		}
	}

	Element getChildRaw(int index) throws NoSuchElementException {
		// Negative indexes throw ArrayIndexOutOfBoundsException; indexes past the end, and null
		// slots, become NoSuchElementException.
		if (index < 0)
			throw new ArrayIndexOutOfBoundsException();

		try {
			Element result = (Element) _children.get(index);
			if (result == null)
				throw new NoSuchElementException(index);

			return result;
		} catch (IndexOutOfBoundsException exception) {
			throw new NoSuchElementException(index);
		}
	}

	Element getChildRaw(String name) throws NoSuchElementException, NumberFormatException {
		if (name == null)
			throw new NullPointerException();

		return getChildRaw(Integer.parseInt(name));
	}

	private void adjustChildNames(int index) {
		// Renames the children from index to the end so each name equals its position.
		for (int i = index; i < _children.size(); i++)
			((Element) _children.get(i)).changeName(String.valueOf(i));
	}

	static final long serialVersionUID = -8734025936526471195L;
	private static final int DEFAULT_INITIAL_CAPACITY = 5;
	/**
	 * An ArrayList from the public constructor, a Vector after clone, and an unmodifiable list for
	 * EMPTY_LIST.
	 */
	private List _children;
}
