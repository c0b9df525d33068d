package util;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;

/**
  *  ParameterImpl which access the Java System properties
  *  plus two other Property sets: one set that is a baseline and
  *  another that comes through the parameter interface.  Values
  *  can embed other parameters written as ${key}.
  */
public class ParameterImpl 
{
	/**
	 * The baseline parameters are defined when the class is instantiated.
	 */
	private final Properties _defaultProperties;

	/**
	 * The settable parameters are defined through use of the Parameter Interface.
	 */
	private final Properties _settableProperties;

	/** The parameter resolution precedence */
	private final Properties[] PRECIDENCE_LIST;

	/**
	 * Embedded references are written as ${key}; parseProperty expands them after a value has been
	 * chosen.
	 */
	private static final String EMBEDDED_KEY_START = "${";
	private static final String EMBEDDED_KEY_END = "}";

	/**
	 *  Create a new parameter implementation from the default parameters.
	 * 
	 * @param defaultParameters the default parameters to be assigned.
	 */
	public ParameterImpl(final Properties defaultParameters) {
		this(defaultParameters, new Properties());
	}

	/**
	 *  Create a new parameter implementation from the default and settable parameters.
	 * 
	 * @param defaultParameters the default parameters to be asigned.
	 * @param settableParameters the parameters that can be modified using
	 *         the interface.
	 * @throws IllegalArgumentException if either argument is null.
	 */
	public ParameterImpl(final Properties defaultParameters, final Properties settableParameters) {
		if ((defaultParameters == null) || (settableParameters == null)) {
			throw new IllegalArgumentException("null parameters not allowed");
		}
		// Only the argument's own entries are copied, not entries reachable through its defaults
		// chain. Later changes to the caller's object do not reach this instance.
		_defaultProperties = new Properties();
		_defaultProperties.putAll(defaultParameters);
		_settableProperties = new Properties();
		_settableProperties.putAll(settableParameters);
		// The array order is the lookup order: system properties, then settable, then baseline.
		// The system Properties object is the one held at construction.
		this.PRECIDENCE_LIST =
			new Properties[] {
				System.getProperties(),
				_settableProperties,
				_defaultProperties };
	}

	/**
	 * Get a value for the given key.  The precidence list is first the
	 * Java System properties, then the settable properties, and last the
	 * baseline parameters.
	 */
	public String get(final String key) {
		String answer = null;
		// The first source with a non-null value wins, and the later sources are not consulted.
		for (int i = 0; i < this.PRECIDENCE_LIST.length; i++) {
			if (answer != null)		break;
			answer = PRECIDENCE_LIST[i].getProperty(key);
		} // end of for()

		// Expansion runs on the winning value only. Each embedded key is looked up through get, so
		// it follows the same precedence and is expanded in turn.
		answer = parseProperty(key, answer);

		return answer;
	}

	/**
	 * Get a numeric value for the given key.  The precidence list
	 * is first the Java System properties, then the settable
	 * properties, and last the baseline parameters.  If either
	 * the value cannot be interpreted as an integer or the key
	 * cannot be found the defaultValue is used.
	 * <br>
	 * Allowed formats for the integer are:
	 * <ul>
	 * <li> 0x followed by hexadecimal digits (0-9, A-F).
	 * <li> # followed by hexadecimal digits (0-9, A-F).
	 * <li> a leading 0 followed by octal digits (0-7).
	 * <li> otherwise decimal digits (0-9).
	 * </ul>
	 */
	public int get(final String key, final int defaultValue) {
		int answer = defaultValue;

		final String s = get(key);
		try {
			if (s != null) {
				final String t = s.trim();
				// "0x" is checked before the leading-zero octal case. "0x1F" and "#1F" both give
				// 31, "017" gives 15, and "0" alone is decimal 0. An uppercase "0X1F" reaches the
				// octal branch and fails.
				if (t.startsWith("0x")) {
					//Radix 16, skipping the first two characters.
					answer = Integer.parseInt(t.substring(2), 16);
				} else if (t.startsWith("#")) {
					//Radix 16, skipping the first character.
					answer = Integer.parseInt(t.substring(1), 16);
				} else if ((t.startsWith("0")) && (t.length() > 1)) {
					//Radix 8, skipping the first character.
					answer = Integer.parseInt(t.substring(1), 8);
				} else {
					//Radix 10
					answer = Integer.parseInt(t);
				}
			}
		} catch (Exception e) {
			// Any parse failure, including overflow such as "0x80000000" for an int, leaves
			// defaultValue in place. The stack trace is printed but nothing is thrown.
			e.printStackTrace();
		}
		return answer;
	}

	/**
	 * Get a long value for the given key.  The precidence list
	 * is first the Java System properties, then the settable
	 * properties, and last the baseline parameters.  If either
	 * the value cannot be interpreted as a long or the key
	 * cannot be found the defaultValue is used.
	 * <br>
	 * Allowed formats for the long are:
	 * <ul>
	 * <li> 0x followed by hexadecimal digits (0-9, A-F).
	 * <li> # followed by hexadecimal digits (0-9, A-F).
	 * <li> a leading 0 followed by octal digits (0-7).
	 * <li> otherwise decimal digits (0-9).
	 * </ul>
	 */
	public long get(final String key, final long defaultValue) {
		long answer = defaultValue;

		final String s = get(key);
		try {
			if (s != null) {
				final String t = s.trim();
				// Same prefix rules as the int version, but with long range, so "0x80000000"
				// parses here as 2147483648.
				if (t.startsWith("0x")) {
					//Radix 16, skipping the first two characters.
					answer = Long.parseLong(t.substring(2), 16);
				} else if (t.startsWith("#")) {
					//Radix 16, skipping the first character.
					answer = Long.parseLong(t.substring(1), 16);
				} else if ((t.startsWith("0")) && (t.length() > 1)) {
					//Radix 8, skipping the first character.
					answer = Long.parseLong(t.substring(1), 8);
				} else {
					//Radix 10
					answer = Long.parseLong(t);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return answer;
	}

	/**
	 * Get a value for the given key.  The precidence list is first the
	 * Java System properties, then the settable properties, and last the
	 * baseline parameters.  If the value cannot be found, then the
	 * default will be returned.
	 */
	public String get(final String key, final String defaultValue) {
		// A key that is present with an empty value returns "", not the default.
		String answer = get(key);

		//If the search didn't succeed, then use the default value.
		answer = (answer == null) ? defaultValue : answer;

		return answer;
	}

	/**
	 * Get a value for the given key.  The precidence list is first the
	 * Java System properties, then the settable properties, and last the
	 * baseline parameters.  If the value cannot be found, then the
	 * default will be returned.
	 * The retrieved value is interpreted as a boolean by using the
	 * standard Java convertion found in the Boolean#valueOf(String) 
	 * method.
	 */
	public boolean get(final String key, final boolean defaultValue) {
		boolean answer = defaultValue;
		final String value = get(key);

		if (value != null) {
			// Only "true", in any case, gives true. Any other present value, such as "yes" or "1",
			// gives false rather than the default.
			answer = (Boolean.valueOf(value)).booleanValue();
		}

		return answer;
	}

	/**
	 * Get a copy of the settable parameters.  This is so you don't set this.
	 */
	public Properties getSettableProperties() {
		final Properties answer = new Properties();
		answer.putAll(_settableProperties);
		return answer;
	}

	/**
	 * Set a value for the given key.  Since the settable parameters
	 * have precidence over the baseline parameters this is a
	 * convenient way to override the a baseline parameter.
	 */
	public void set(final String key, final String value) {
		// Only the settable set is written. A system property with the same key still wins in get.
		this._settableProperties.put(key, value);
	}

	/**
	 * Set a numeric value for the given key.  Since the settable parameters
	 * have precidence over the baseline parameters this is a
	 * convenient way to override the a baseline parameter.  The
	 * integer is converted to a String which its decimal value before
	 * putting the name/value pair into the settable parameters.
	 */
	public void set(final String key, final int value) {
		this._settableProperties.put(key, String.valueOf(value));
	}
	
	/**
	 * Get all of the property names and values as a list.
	 * Each entry in the list is a <b>name=value</b> pair.
	 */
	public LinkedList enumerate() {
		final LinkedList result = new LinkedList();

		//Get the keys and sort them.
		final LinkedList keys = new LinkedList();

		// Create a new set of properties that is non-system ones.
		final Properties defaults = getAllNonSystemProperties();
		{
			// Get all of the property names and add those that don't start with an underbar to the keys.
			final Enumeration property_names = defaults.propertyNames();
			while (property_names.hasMoreElements()) {
				final String key = (String) property_names.nextElement();
				// Keys beginning with "_" are hidden from the listing. Values are listed raw,
				// without ${} expansion.
				if (key.startsWith("_") == false) {
					keys.add(key);
				} // end of if ()
			} // end of while ()
		}

		// Sort the keys first.
		Collections.sort(keys);

		// Add the key/value pairs in alphabetical order.
		{
			//Loop over the sorted keys, add them to the return value.
			final Iterator i = keys.iterator();
			while (i.hasNext()) {

				//Get the entry out of the default propeties.
				final String a = (String) i.next();
				final String b = defaults.getProperty(a);
				assert (b != null);

				//Now, create the entry.
				final String entry = a + "=" + b;

				//Add the new entry.
				result.add(entry);
			}
		}
		assert (result != null);
		return (result);
	}

	/**
	 * Clear all of the parameter values.
	 */
	public void clear() {
		// System properties are untouched, so get still returns values for keys defined there.
		this._defaultProperties.clear();
		this._settableProperties.clear();
		assert (this._defaultProperties.isEmpty());
		assert (this._settableProperties.isEmpty());
	}

	public void remove(final String key) {
		// The key is removed from both owned sets; a system property of that name stays visible.
		this._defaultProperties.remove(key);
		this._settableProperties.remove(key);
	}

	/**
	 * To create a console view of the parameters we don't want all of the Java system parameters,
	 * we just want the ones we have set.  Therefore we need to create a container to hold all of the 
	 * parameters.
	 */
	public Properties getAllNonSystemProperties() {
		final Properties result = new Properties();
		result.putAll(this._defaultProperties);
		// Settable entries are copied last so they overwrite baseline entries with the same key,
		// matching get's precedence.
		result.putAll(this._settableProperties);
		return result;
	}

	/**
	 * Search through the given value and replace any parameters
	 * found as ${key}.
	 * 
	 * @param key The key for the property being parsed.  The key
	 * cannot be null.
	 * @param value The value of the property being parsed.  This
	 * value can be null or empty.  If it is null or empty, then
	 * the value will be left untouched.
	 */
	private String parseProperty(final String key, final String value) {
		assert (key != null);

		String answer = value;

		//Only try to expand if the value exists.
		if (value != null) {

			// Modify a string to contain the new parsed value.
			StringBuffer modified = new StringBuffer(value);

			try {
				// While there is still an embedded key to expand.

				int i = modified.indexOf(EMBEDDED_KEY_START);
				int j = -1;
				String expandedKey = null;
				String potential = null;
				int keyLength = EMBEDDED_KEY_START.length();
				int endLength = EMBEDDED_KEY_END.length();

				// After each replacement the search restarts at the beginning, so a ${...} inside
				// inserted text is expanded too. With x=1 and y unset, "a${x}b${y}" becomes "a1b".
				while (i != -1) {

					// Find the ending string, then pull out
					// the substring in between to gather the key.
					j = modified.indexOf(EMBEDDED_KEY_END, i);
					// With no closing "}" after i, j is -1 and substring throws. The catch below
					// keeps the text expanded so far.
					expandedKey = modified.substring(i + keyLength, j);

					// Lookup the value of the embedded key.
					potential = get(expandedKey);

					// If we can replace them, then do so.
					if (potential != null) {
						modified = modified.replace(i, (j + endLength), potential);
					}
					//Do nothing else, so we don't run an infinite loop.
					else {
						// An unknown key is replaced by an empty string, so every pass removes one
						// ${ and the loop ends.
						modified = modified.replace(i, (j + endLength), "");
					}

					// Set i to the next possible match.
					i = modified.indexOf(EMBEDDED_KEY_START);

				} // End of while ()

			} catch (NullPointerException e) {
				// No-op: Shouldn't happen
				assert false : "Unexpected NPE";
			} catch (StringIndexOutOfBoundsException e) {
				// An unterminated embedded key stops the expansion; keep what was expanded so far.
			}

			// Set the answer.
			answer = modified.toString();
		}

		//Return the parsed, potentially null, string.
		return answer;
	}

}
