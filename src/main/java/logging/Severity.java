/*
 * Defines the four severity levels as the only instances, since the constructor is private, each
 * with a name and a number from 0 for CRITICAL to 3 for INFORMATION. getSeverity maps a name to
 * one of them case-insensitively. toString gives forms like "Severity.ERROR", matching the strings
 * Logging lists as possible levels.
 */
package logging;

public final class Severity {

	private static final class STRINGS{
		public static final String _CRITICAL = "CRITICAL";
		public static final String _ERROR = "ERROR";
		public static final String _WARNING = "WARNING";
		public static final String _INFORMATION = "INFORMATION";
	}

	public static final Severity CRITICAL = 
		new Severity(STRINGS._CRITICAL, 0);
	public static final Severity ERROR = 
		new Severity(STRINGS._ERROR, 1);
	public static final Severity WARNING = 
		new Severity(STRINGS._WARNING, 2);
	public static final Severity INFORMATION = 
		new Severity(STRINGS._INFORMATION, 3);

	/**
	 * A null name throws IllegalArgumentException and an unknown name returns null, so "warning"
	 * gives WARNING while "warn" gives null.
	 */
	public static final Severity getSeverity(String level){
		if (level == null){		
			throw new IllegalArgumentException("null severity requested");
		}

		final String tmpLevel = level.toUpperCase();

		if (STRINGS._ERROR.equals(tmpLevel)){
			return ERROR;
		} else if (STRINGS._CRITICAL.equals(tmpLevel)){
			return CRITICAL;
		} else if (STRINGS._WARNING.equals(tmpLevel)){
			return WARNING;
		} else if (STRINGS._INFORMATION.equals(tmpLevel)){
			return INFORMATION;
		}

		return null;
	}

	private String _level;
	private int _value;

	private Severity(String levelStr, int value){
		_level = levelStr;
		_value = value;
	}

	protected String getLevelString(){
		return _level;
	}

	protected int getValue(){
		return _value;
	}

	@Override
	public String toString(){
		return "Severity." + _level;
	}

}
