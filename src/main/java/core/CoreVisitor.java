/*
 * Declares one callback per element kind; accept methods such as those of BooleanElem, IntegerElem
 * and ListElem call the matching method with the element itself and the name it is visited under.
 */
package core;

public interface CoreVisitor {
	public abstract void atBooleanElem(BooleanElem b, String name);

	public abstract void atIntegerElem(IntegerElem i, String name);

	public abstract void atListElem(ListElem l, String name);

	public abstract void atMapElem(MapElem m, String name);

	public abstract void atNullElem(NullElem n, String name);

	public abstract void atNumberElem(NumberElem n, String name);

	public abstract void atObjectElem(ObjectElem o, String name);

	public abstract void atOperationElem(OperationElem n, String name);

	public abstract void atStringElem(StringElem s, String name);
}
