/*
 * Implements every CoreVisitor callback as a no-op, so a subclass overrides only the element kinds
 * it handles.
 */
package core;

public class CoreVisitorImpl implements CoreVisitor {
	public void atBooleanElem(BooleanElem b, String name) {
	}

	public void atIntegerElem(IntegerElem i, String name) {
	}

	public void atListElem(ListElem l, String name) {
	}

	public void atMapElem(MapElem m, String name) {
	}

	public void atNullElem(NullElem n, String name) {
	}

	public void atNumberElem(NumberElem n, String name) {
	}

	public void atObjectElem(ObjectElem o, String name) {
	}

	public void atOperationElem(OperationElem o, String name) {
	}

	public void atStringElem(StringElem s, String name) {
	}
}
