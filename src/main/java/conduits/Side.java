/*
 * Closed set of side markers compared by identity; the private constructor allows only A, B and
 * B0.
 */
package conduits;

public final class Side
{
	public static final Side A = new Side("A");
	public static final Side B = new Side("B");
	public static final Side B0 = new Side("B0");

	private final String _name;
	private Side(String name)
	{
		_name = name;
	}

	public String toString()
	{
		return this.getClass().getName()+_name;
	}
}
