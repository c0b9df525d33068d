/*
 * Checks the element tree of package core. It covers building maps and lists with add, names and
 * full names of children, editing and removal, and deep cloning. It also covers externalizing,
 * data equality, and the value conversions of the leaf types. The last tests cover traversal with
 * a visitor and the two text renderings.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Vector;

import org.junit.Test;

import util.Format;

public class ElementTest {
	@Test
	public void buildAndEditATree() {
		// add wraps plain values: an int becomes an IntegerElem, a Double a NumberElem, true the
		// shared BooleanElem.TRUE and null the NullElem singleton.
		MapElem printer = new MapElem().add("name", "lobby").add("pages", 12).add("duplex", true).add("toner", new Double(0.5)).add("owner", null);
		ListElem jobs = new ListElem();
		printer.addChild(jobs, "jobs");
		MapElem first = new MapElem();
		MapElem second = new MapElem();
		jobs.addChild(0, first);
		jobs.addChild(1, second);

		assertEquals("lobby", printer.getChild("name").stringValue());
		assertTrue(printer.getChild("pages") instanceof IntegerElem);
		assertTrue(printer.getChild("toner") instanceof NumberElem);
		assertSame(BooleanElem.TRUE, printer.getChild("duplex"));
		assertSame(NullElem.getInstance(), printer.getChild("owner"));
		// Full names join the names from the root with dots; the unnamed root gives the leading
		// dot.
		assertEquals(".jobs.1", second.getFullName());

		// Inserting and removing in a list renames the children after it.
		jobs.addChild(0, new MapElem());
		assertEquals("2", second.getName());
		jobs.removeChild(0);
		assertEquals("0", first.getName());
		assertEquals("1", second.getName());

		// setChild returns the replaced child and only accepts names that already exist.
		assertEquals("lobby", printer.setChild("name", new StringElem("hall")).stringValue());
		assertEquals("hall", printer.getChild("name").stringValue());
		try {
			printer.setChild("missing", new StringElem("x"));
			fail("setChild inserted a new name");
		} catch (NoSuchElementException expected) {
		}
		assertSame(second, jobs.removeChild("1"));
		// A removed child no longer points at its parent.
		assertNull(second.getParent());
		try {
			printer.removeChild("missing");
			fail("removed a missing child");
		} catch (NoSuchElementException expected) {
		}
	}

	@Test
	public void cloneIsIndependentAndExternalizeDropsHiddenNamesAndOperations() {
		ListElem trays = new ListElem().add("A4").add(Noop.getInstance()).add("Letter");
		MapElem printer = new MapElem().add("trays", trays).add("_secret", "x").add("reset", Noop.getInstance());

		MapElem copy = (MapElem) printer.clone();
		((ListElem) copy.getChild("trays")).add("A3");
		assertEquals(3, trays.getNumChildren());
		assertNull(copy.getParent());
		assertSame(copy, copy.getChild("trays").getParent());

		// Externalizing leaves out the name starting with "_" and the Noop entries, so the trays
		// list [A4, Noop, Letter] comes out as [A4, Letter].
		MapElem outside = (MapElem) printer.externalize(null);
		assertFalse(outside.hasChild("_secret"));
		assertFalse(outside.hasChild("reset"));
		ListElem outsideTrays = (ListElem) outside.getChild("trays");
		assertEquals(2, outsideTrays.getNumChildren());
		assertEquals("Letter", outsideTrays.getChild(1).stringValue());
	}

	@Test
	public void isDataEqualComparesChildrenByValue() {
		MapElem a = new MapElem().add("x", 1).add("y", new ListElem().add("z"));
		MapElem b = new MapElem().add("y", new ListElem().add("z")).add("x", "1");
		// Map order does not matter and 1 equals "1" by value; a changed value, a smaller map or a
		// different type all compare unequal.
		assertTrue(a.isDataEqual(b));
		b.setChild("x", new StringElem("2"));
		assertFalse(a.isDataEqual(b));
		assertFalse(a.isDataEqual(new MapElem().add("x", 1)));
		assertFalse(a.isDataEqual(new StringElem("x")));
	}

	@Test
	public void removeChildrenByNamesAndByIndices() {
		MapElem map = new MapElem().add("a", 1).add("b", 2).add("c", 3);
		// Names that are absent are skipped.
		map.removeChildren(new ListElem().add("a").add("missing").add("c"));
		assertEquals(1, map.getNumChildren());
		assertTrue(map.hasChild("b"));

		// Each removal shifts the later children: indices 0 and 1 of [a, b, c] remove a and c.
		ListElem list = new ListElem().add("a").add("b").add("c");
		// Index 7 is past the end and is skipped.
		list.removeChildren(new ListElem().add(0).add(1).add(7));
		assertEquals(1, list.getNumChildren());
		assertEquals("b", list.getChild(0).stringValue());
	}

	@Test
	public void stringConversions() {
		// "0x" and "#" give hexadecimal Longs, a leading 0 gives octal ("017" is 15), and decimal
		// text gives Doubles, even for "0".
		assertEquals(new Long(31), new StringElem("0x1F").numberValue());
		assertEquals(new Long(31), new StringElem("#1F").numberValue());
		assertEquals(new Long(15), new StringElem("017").numberValue());
		assertEquals(new Double(0), new StringElem("0").numberValue());
		assertEquals(new Double(0.5), new StringElem("0.5").numberValue());
		// intValue of "-2.5" gives -2.
		assertEquals(-2, new StringElem("-2.5").intValue());
		// Yes and no words convert to 1 and 0; other words throw ValueConversionException.
		assertEquals(new Double(1), new StringElem("Yes").numberValue());
		assertEquals(new Double(0), new StringElem("n").numberValue());
		try {
			new StringElem("lots").numberValue();
			fail("converted a word");
		} catch (ValueConversionException expected) {
		}

		assertTrue(new StringElem("Y").booleanValue());
		assertTrue(new StringElem("007").booleanValue());
		assertTrue(new StringElem("2.").booleanValue());
		assertFalse(new StringElem("-0").booleanValue());
		assertFalse(new StringElem(".5").booleanValue());
		assertFalse(new StringElem("no").booleanValue());
		assertFalse(StringElem.booleanValue(null));

		// Backslash-quote becomes a quote, a doubled backslash becomes one, and the lone trailing
		// backslash is dropped.
		assertEquals("a\"b\\c", StringElem.fixEscapeChars("a\\\"b\\\\c\\"));
		// toString hides the value, while stringValue still returns it.
		assertEquals("<Access Denied>", new HiddenStringElem("pw").toString());
		assertEquals("pw", new HiddenStringElem("pw").stringValue());
	}

	@Test
	public void otherLeafConversions() {
		assertEquals(255, new HexadecimalElem("0xFF").intValue());
		assertEquals("0xff", new HexadecimalElem(255).stringValue());
		// Eight hex digits wrap to 32 bits, so all ones give -1.
		assertEquals(-1, new HexadecimalElem("0xFFFFFFFF").intValue());
		assertEquals(new IntegerElem(255), new HexadecimalElem(255));
		assertEquals(15, new OctalElem("0o17").intValue());
		// -1 survives a round trip through its octal text.
		assertEquals(-1, new OctalElem(new OctalElem(-1).stringValue()).intValue());

		NullElem nothing = NullElem.getInstance();
		// The null element has no string, reads as false and has no int value.
		assertNull(nothing.stringValue());
		assertFalse(nothing.booleanValue());
		try {
			nothing.intValue();
			fail("null has an int value");
		} catch (NumberFormatException expected) {
		}

		// A NumberElem holding Integer 1 and one holding Double 1.0 are equal and share a hash
		// code.
		assertEquals(new NumberElem(new Integer(1)), new NumberElem(new Double(1.0)));
		assertEquals(new NumberElem(new Integer(1)).hashCode(), new NumberElem(new Double(1.0)).hashCode());
		assertFalse(new NumberElem(new Double(0.5)).booleanValue());
		assertTrue(new ObjectElem(new StringBuffer("yes")).booleanValue());
		assertEquals(42, new ObjectElem(new StringBuffer("42")).intValue());
		assertTrue(new BooleanElem("yes").booleanValue());
		// valueOf returns the shared FALSE instance rather than a new element.
		assertSame(BooleanElem.FALSE, BooleanElem.valueOf("0"));
		assertEquals(new Integer(1), BooleanElem.TRUE.numberValue());
		assertEquals(new BooleanElem(true), BooleanElem.TRUE);
		assertEquals(new StringElem("true"), BooleanElem.TRUE);
	}

	/**
	 * Records map and list names plus string and integer leaves as name=value; other leaf types
	 * are not recorded.
	 */
	static class Names extends CoreVisitorImpl {
		final Vector _names = new Vector();

		public void atMapElem(MapElem m, String name) {
			_names.add(name);
		}

		public void atListElem(ListElem l, String name) {
			_names.add(name);
		}

		public void atStringElem(StringElem s, String name) {
			_names.add(name + "=" + s.stringValue());
		}

		public void atIntegerElem(IntegerElem i, String name) {
			_names.add(name + "=" + i.intValue());
		}
	}

	@Test
	public void traversingVisitorVisitsEveryElement() {
		MapElem tree = new MapElem().add("b", 2).add("a", new ListElem().add("x").add("y")).add("C", "c");
		Names sorted = new Names();
		tree.accept(new TraversingCoreVisitor(sorted, String.CASE_INSENSITIVE_ORDER), "root");
		// With the case-insensitive comparator, map children come as a, b, C; each list's children
		// follow right after the list, and the root comes first.
		assertEquals("[root, a, 0=x, 1=y, b=2, C=c]", sorted._names.toString());

		Names unsorted = new Names();
		tree.accept(new TraversingCoreVisitor(unsorted), "root");
		// Without a comparator, the same elements are visited, and the list's children still
		// directly follow it.
		assertEquals(new HashSet(sorted._names), new HashSet(unsorted._names));
		assertEquals(sorted._names.indexOf("a") + 1, sorted._names.indexOf("0=x"));
		try {
			// The cast picks the comparator constructor; a null visitor is refused.
			new TraversingCoreVisitor(null, (Comparator) null);
			fail("accepted no business logic");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void printAndDisplay() {
		MapElem tree = new MapElem().add("b", "x").add("A", new ListElem().add(1));
		String nl = System.getProperty("line.separator");
		// Each level indents three spaces and leaves add their value.
		assertEquals("root: core.MapElem" + nl
				+ "   A: core.ListElem" + nl
				+ "      0: core.IntegerElem: 1" + nl
				+ "   b: core.StringElem: x" + nl, tree.print("root"));
		// Depth 1 stops below the first level, so the list's child is left out.
		assertEquals("root: core.MapElem" + nl + "   A: core.ListElem" + nl + "   b: core.StringElem: x" + nl, tree.print("root", 1));

		ListElem list = new ListElem().add("a").add(new MapElem().add("k", 1));
		// The display form uses "\n" on every platform and indents two spaces per level.
		assertEquals("ListElem: \n  0 - StringElem: a\n  1 - MapElem: \n    k - IntegerElem: 1", Format.getDisplay("", list));
	}
}
