package util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class Parse {

	/**
	 * Each backspace (0x08) deletes the last kept character, and a backspace with nothing kept is
	 * dropped. "ab\bc" becomes "ac".
	 */
	private static String removeBadCharacters(final String n) {

		// Create a string buffer to build the result.
		final int inlength = n.length();
		final StringBuffer result = new StringBuffer(inlength);
		result.setLength(0);

		//A backspace removes the previous character.
		final byte BACKSPACE = 0x08;

		for (int i = 0; i < inlength; i++) {
			final char c = n.charAt(i);
			if (BACKSPACE == c) {
				if (0 < result.length()) {
					result.setLength(result.length() - 1);
				}
			} else {
				result.append(c);
			}
		}

		//Return the result.
		return (result.toString());
	}

	/**
	 * Splits a command line on whitespace, keeping a double-quoted run as one token. The quoted
	 * text is taken without trimming. For example, run "a b" c gives run, a b, c, and "" gives an
	 * empty token.
	 */
	static public Enumeration graniteCommandLine(final String n) {

		//First make sure the input is nice, then remove any bad characters.
		final String x = n.trim();
		final String command = removeBadCharacters(x);

		//A tokenizer for a command line.
		final String delim = "\"";
		final boolean returnDelimiter = true;
		// Quotes are returned as tokens so quoted and unquoted text can be told apart.
		final StringTokenizer st1 = new StringTokenizer(command, delim, returnDelimiter);

		final Vector result = new Vector();
		while (st1.hasMoreTokens()) {

			//Put the next token into string option and trim.
			final String t1 = st1.nextToken();
			final String possibleOption = t1.trim();

			//If it's a quote, read the quoted option.
			if (possibleOption.equals(delim)) {

				//Remember, if it's two in a row it translates to an empty option.
				//So get the next one, it'll be another quote if it's an empty option.
				// A quote that ends the line opens an empty option.
				final String possibleQuote = st1.hasMoreTokens() ? st1.nextToken() : delim;
				if (possibleQuote.equals(delim)) {

					//Got an empty option.
					result.addElement("");
				} // end of if()

				//Otherwise, we got a real option!
				else {
					//Add the option.
					result.addElement(possibleQuote);

					//Skip the end quote.
					if (st1.hasMoreTokens()) {
						// Discards the closing quote; with no closing quote, the quoted token runs
						// to the end of the line.
						st1.nextToken().trim();
					} //end of if ()
				} // end of else ()
			} // end of if ()

			//For the normal case in which someone types grid-manager with real options (and devices).
			//With the wack case: "--registry.bsd   ${GraniteHome}generic  ", which had a ton of spaces next
			//to each other...
			else {

				//A temp string tokenizer for these tokens.
				final StringTokenizer st2 = new StringTokenizer(possibleOption);
				while (st2.hasMoreTokens()) {

					//Grab the token and trim it.
					final String option = st2.nextToken();

					//Save the option.
					result.addElement(option.trim());
				} // end of while ()
			} // end of else ()
		} // end of while ()

		return (result.elements());
	} //end of graniteCommandLine ()

	/**
	 * Splits on dots, but text between a pair of "|" is kept whole. "a.b|c.d|e" gives a, b, c.d,
	 * e. The path itself is not trimmed first.
	 */
	static public Enumeration objectStorePath(final String n) {

		final String path = n;

		//A tokenizer for a path name, in "|" character sets.
		final String delim = "|";
		final boolean returnDelimiter = true;
		final StringTokenizer st1 = new StringTokenizer(path, delim, returnDelimiter);

		final Vector result = new Vector();
		while (st1.hasMoreTokens()) {

			//Put the next token into string option and trim.
			final String t1 = st1.nextToken();
			final String possibleOption = t1.trim();

			//If it's a delimiter, read the delimited element.
			if (possibleOption.equals(delim)) {

				//Remember, if it's two in a row it translates to an empty option.
				//So get the next one, it'll be another | if it's an empty option.
				// A "|" that ends the path opens an empty element.
				final String possibleDelim = st1.hasMoreTokens() ? st1.nextToken() : delim;
				if (possibleDelim.equals(delim)) {

					result.addElement("");

				} // end of if ()

				// Otherwise, we got a real option!
				else {

					//Add the option.
					result.addElement(possibleDelim);

					//Skip the closing delimiter.
					if (st1.hasMoreTokens()) {
						st1.nextToken().trim();
					} //end of if ()

				} // end of else ()

			} // end of if ()

			//Otherwise split the token on dots.
			else {

				//A temp string tokenizer for these tokens.
				final StringTokenizer st2 = new StringTokenizer(possibleOption, ".");
				while (st2.hasMoreTokens()) {

					//Grab the token and trim it.
					final String option = st2.nextToken();

					//Save the option.
					result.addElement(option.trim());
				} // end of while ()
			} // end of else ()

		} //end of while ()

		return (result.elements());

	} //end of objectStorePath ()

	/** Compare two fields of a Java Version string, where a
	  * field is a number optionally followed by a suffix (2_11, 0b, etc).
	  *
	  * @param s the current field.
	  * @param t the minimum field.
	  * @return a negative value if the current is less than the minimum, 0
	  * if the field is the same, and a positive value if the field is greater.
	  */
	private static int compareJavaVersionFields(final String s, final String t) {
		// Get the lengths for the strings.
		final int slen = s.length();
		final int tlen = t.length();

		// Create a string buffer to build the result.
		StringBuffer S = new StringBuffer(slen);
		S.setLength(0);

		// Get the character.
		char c;

		// The letter suffix.
		StringBuffer Sl = new StringBuffer();
		Sl.setLength(0);

		// Move along until a non-digit is seen.
		int done = 0;
		for (int i = 0; (i < slen) && (done == 0); i++) {
			c = s.charAt(i);

			if (Character.isDigit(c)) {
				S.append(c);
			} else {
				// The suffix is the rest of the field from the first non-digit, so "2_10" has
				// "_10".
				Sl.append(s.substring(i));
				done = 1;
			} // end of else()

		} // end of for ()

		// Create a string buffer to build the result.
		StringBuffer T = new StringBuffer(tlen);
		T.setLength(0);

		// Get the character.
		char d;

		// The letter suffix.
		StringBuffer Tl = new StringBuffer();
		Tl.setLength(0);

		// Move along until a non-digit is seen.
		done = 0;
		for (int j = 0; (j < tlen) && (done == 0); j++) {
			d = t.charAt(j);

			if (Character.isDigit(d)) {
				T.append(d);
			} else {
				Tl.append(t.substring(j));
				done = 1;
			} // end of else()

		} // end of for ()

		// Get the integers.
		final int s_int = Integer.parseInt(S.toString());
		final int t_int = Integer.parseInt(T.toString());

		// Compare and if not the same integer part, then return.
		if (s_int < t_int) {
			return (-1);
		} else if (s_int > t_int) {
			return (1);
		}
		// If the version part was the same, compare the letters of the suffix.
		else {
			// The suffix comparison ignores case, and an empty suffix sorts first, so "0" is below
			// "0b".
			return (Sl.toString().toUpperCase().compareTo(Tl.toString().toUpperCase()));
		} // end of else ()

	} // end of compareJavaVersionFields()

	/** Compare two Java Version strings, where they are
	  * in the form 1.4.2_11, 202_12, etc.
	  *
	  * @param current the current String (i.e. 1.4.2_10,
	  * 1.5.8_10, etc).
	  * @param minimum the minimum supported version.
	  * @return -1 if the current is less than the minimum, 0
	  * if the version is the same, and 1 if the version is greater.
	  */
	public static int compareJavaVersionStrings(final String current, final String minimum) {

		// Create a pair of string tokens.
		final StringTokenizer S = new StringTokenizer(current, ".");
		final StringTokenizer T = new StringTokenizer(minimum, ".");

		// Move along string tokens until there are no more.
		while (S.hasMoreTokens() && T.hasMoreTokens()) {
			int i = 0;
			int j = 0;

			// Get the version fields.
			final String s = S.nextToken();
			final String t = T.nextToken();

			// Try to compare them.
			try {

				// Fields compare numerically, so "1.10" is above "1.9". A field that is not a
				// plain number falls to the suffix comparison. "1.4.2_11" against "1.4.2" compares
				// "2_11" with "2" there and returns 1.
				i = Integer.parseInt(s);
				j = Integer.parseInt(t);

				// Return -1 if the version was lower.
				if (i < j) {
					return (-1);
				}
				//Return 1 if the version was higher.
				else if (i > j) {
					return (1);
				} // end of else if ()

				//If they were the same, keep going.

			} // end of try ()
			catch (NumberFormatException e) {

				int k = compareJavaVersionFields(s, t);

				if (k < 0) {
					return (-1);
				} else if (k > 0) {
					return (1);
				} // end of else if ()

			} // end of catch ()
		}

		//If the versions matched up to this point, the one with more fields is the greater.
		if ((false == S.hasMoreTokens()) && (true == T.hasMoreTokens())) {
			return (-1);
		} else if ((true == S.hasMoreTokens()) && (false == T.hasMoreTokens())) {
			return (1);
		} else {
			return (0);
		} // end of else ()
	}

	public static void main(String args[]) {

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

		try {

			String command = null;

			{

				// Prompt user for input.
				command = null;

				System.out.println("////////////////////////////////////////");
				System.out.println("Welcome to Granite's command line parser.");
				System.out.println("////////////////////////////////////////");
				System.out.println("Enter a command line to be parsed:");
				System.out.println("Enter \"quit\" or \"q\" to stop.");
				// Input is lowercased before parsing, so every printed token is lowercase. At end
				// of input readLine returns null and the catch below ends this section.
				command = (in.readLine()).toLowerCase().trim();

				// Input handling:
				while (!command.equals("quit") && !command.equals("q")) {

					// Sometimes you might have to reprompt the user.
					if (command.length() == 0) {
						System.out.println("Bad input, try again...");

						// Get another command.
						command = (in.readLine()).toLowerCase().trim();
						continue;
					} // end of if ()

					// If we made it to here the command best fit.
					final Enumeration e = Parse.graniteCommandLine(command);
					int i = 0;
					while (e.hasMoreElements()) {
						System.out.println("token" + i + ": <" + (String) e.nextElement() + ">");
						i++;
					} // end of while ()

					System.out.println("////////////////////////////////////////");
					System.out.println("Enter a command line to be parsed:");
					System.out.println("Enter \"quit\" or \"q\" to stop.");
					command = (in.readLine()).toLowerCase().trim();

				}

			}

		} // end of try ()
		catch (Exception e) {

			System.out.println("Unable to parse the command line.");

		} // end of catch ()

		System.out.println("////////////////////////////////////////");
		System.out.println("////////////////////////////////////////");

		String current = null;
		String min = null;

		try {

			System.out.println("////////////////////////////////////////");
			System.out.println("Welcome to Granite's Java version comparator.");
			System.out.println("////////////////////////////////////////");
			System.out.println("Enter the current Java VM version:");
			System.out.println("Enter \"quit\" or \"q\" to stop.");

			current = in.readLine();
			current = current.trim();

			if (current.equals("quit") || current.equals("q")) {
				min = "none";
			} // end of if ()

			else {

				System.out.println("Enter the minimum Java VM version:");
				System.out.println("Enter \"quit\" or \"q\" to stop.");
				min = in.readLine();
				min = min.trim();

			} // end of else ()

			while (!current.equals("quit") && !current.equals("q") && !min.equals("quit")
					&& !min.equals("q")) {

				if ((current.length() == 0) || (min.length() == 0)) {
					System.out.println("Bad input, try again...");
					System.out.println("Enter the current Java VM version:");
					System.out.println("Enter \"quit\" or \"q\" to stop.");
					current = in.readLine();
					current = current.trim();

					if (current.equals("quit") || current.equals("q")) {
						//Do nothing.
					} // end of if ()

					else {
						System.out.println("Enter the minimum Java VM version:");
						System.out.println("Enter \"quit\" or \"q\" to stop.");
						min = in.readLine();
						min = min.trim();
					} // end of else ()

					continue;

				} // end of if ()

				int version_result = -1;
				version_result = compareJavaVersionStrings(current, min);
				// Any result of 0 or more counts as supported.
				if (0 > version_result) {
					System.out.println("Not Supported.");
				} else {

					System.out.println("Supported.");

				} // end of else ()

				System.out.println("////////////////////////////////////////");
				System.out.println("Enter the current Java VM version:");
				System.out.println("Enter \"quit\" or \"q\" to stop.");
				current = in.readLine();
				current = current.trim();

				if (current.equals("quit") || current.equals("q")) {
					//Do nothing.
				} // end of if ()

				else {

					System.out.println("Enter the minimum Java VM version:");
					System.out.println("Enter \"quit\" or \"q\" to stop.");

					min = in.readLine();
					min = min.trim();

				} //end of else ()

			} // end of while ()

		} // end of try ()
		catch (Exception e) {

			System.out.println("Unable to correctly compare Java VM Versions.");
			System.out.println("Current: " + current + ", Minimum: " + min + ".");
			
		} // end of catch ()

	} //end of main ()

}
