/*
 * Fixed set of attribute names a leaf understands, each wrapping the raw string that setAttributes
 * receives.
 */
package logging;

public class LogLeafAttr {

    private
        String _attribute = null;

    public static final
        LogLeafAttr MAX_FILE_SIZE = new LogLeafAttr ("MAXFILESIZE");
    public static final
        LogLeafAttr FILE_NAME     = new LogLeafAttr ("FILENAME");
    public static final
        LogLeafAttr CLEAN_LOG     = new LogLeafAttr ("CLEANLOG");
    public static final
        LogLeafAttr TRUNC_PER     = new LogLeafAttr ("TRUNCPER");


    private
        LogLeafAttr (final String attribute)
          { _attribute = attribute; }
    public String
        getAttribute ()
          { return _attribute; }
    /**
     * Compares with a raw name string; this overloads Object.equals and does not override it.
     */
    protected boolean
        equals (final String attribute)
          { return _attribute.equals (attribute); }

    public String
        toString ()
          { return "LogLeaf Attribute " + _attribute; }
}
