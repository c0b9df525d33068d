/*
 * Evaluates a "(logging <command> ...)" expression by dispatching on its first operand and calling
 * into log. Operands come from the list given at construction when it has children, and otherwise
 * from the local context passed to eval. Command names match case-insensitively. Each command
 * either returns a value element or makes a change and returns NullElem, which is also the result
 * for an unknown command.
 */
package logging;

import core.BooleanElem;
import core.Element;
import core.ListElem;
import core.NullElem;
import core.OperationElem;
import core.StringElem;

import java.util.Enumeration;

/** eval "(logging <command> <cmd parameters>)"
    "(logging isEnabled)" -> "Boolean" on/off status of logging
    "(logging setEnabled <bool_val>)" -> null
    "(logging getSeverity)" -> "Severity.[CRITICAL,ERROR,WARNING,INFORMATION]"
    "(logging setSeverity <severity_level>)" -> null
    "(logging getPossibleLevels)" -> list of "<severity_level>"
    "(logging getCategories)" -> list( "<Category name with prefix>",
				       "off/on/deferred",
				       "<Category desc>" )
    "(logging setCategory <category> <status_ctrl>" -> null
    "(logging setCategories <category> <status_ctrl> [<category> <status_ctrl> ...]" ->
			<status_ctrl> - "off", "on", "deferred" */
public class Logging extends OperationElem {
    private static final String OFF = "off";
    private static final String ON = "on";
    private static final String DEFERRED = "deferred";

    /**
     * A null or empty list makes eval read its operands from localContext instead.
     */
    private final ListElem _params;

    public Logging() { _params = null; }

    public Logging(ListElem operands) { _params = operands; }

    @Override
    public Element eval(Element domRoot, ListElem localContext) {

	String operation = null;
	Element theRetVal = NullElem.getInstance();

	ListElem operands = ( _params != null && _params.getNumChildren() > 0 )
	    ?
	    _params
	    :
	    localContext;

	// Child 0 names the command; arguments start at child 1.
	operation = operands.getChild(0).stringValue();


	if( "isEnabled".equalsIgnoreCase( operation) ) {
	    theRetVal = ( log.isLoggingEnabled() ) ? BooleanElem.TRUE : BooleanElem.FALSE;
	} else if( "setEnabled".equalsIgnoreCase( operation) ) {
	    boolean enabled = operands.getChild(1).booleanValue();
	    if( enabled ) log.enable();
	    else log.disable();
	} else if( "getSeverity".equalsIgnoreCase( operation) ) {
	    // With logging disabled there is no level, and the NullElem is returned.
	    Severity level = log.currentSeverityLevel();
	    if( null != level ) theRetVal = new StringElem( level.toString() );
	} else if( "setSeverity".equalsIgnoreCase( operation) ) {
	    // Matching is by prefix after lower-casing, so "Warn" or "w" select WARNING. The names are
	    // tested in the order CRITICAL, ERROR, WARNING, INFORMATION, the first whose name starts
	    // with the argument wins, and an argument that matches none changes nothing.
	    String level = operands.getChild(1).stringValue().toLowerCase();
	    if( "critical".startsWith( level) ) {
		log.setSeverityLevel( Severity.CRITICAL );
	    } else if( "error".startsWith( level) ) {
		log.setSeverityLevel( Severity.ERROR );
	    } else if( "warning".startsWith( level) ) {
		log.setSeverityLevel( Severity.WARNING );
	    } else if( "information".startsWith( level) ) {
		log.setSeverityLevel( Severity.INFORMATION );
	    }
	} else if( "getPossibleLevels".equalsIgnoreCase( operation) ) {
	    ListElem levels = new ListElem();
	    levels.add( new StringElem( "Severity.CRITICAL") );
	    levels.add( new StringElem( "Severity.ERROR") );
	    levels.add( new StringElem( "Severity.WARNING") );
	    levels.add( new StringElem( "Severity.INFORMATION") );
	    theRetVal = levels;
	} else if( "getCategories".equalsIgnoreCase( operation) ) {
	    ListElem categories = new ListElem();
	    // The enumeration is read in groups of three (name, state, description), giving one inner
	    // list per category. A null entry becomes an empty string, and a short final group gives a
	    // shorter list.
	    Enumeration catNames = log.enumerateCategoriesWithDesc();
	    // With logging disabled there are no categories, and the list stays empty.
	    while( null != catNames && catNames.hasMoreElements() ) {
		ListElem catDesc = new ListElem();
		for( int i = 0; i < 3 && catNames.hasMoreElements(); i++ ) {
		    String curParam = (String)catNames.nextElement();
		    if( null == curParam ) curParam = "";
		    catDesc.add( new StringElem( curParam) );
		}
		categories.add( catDesc);
	    }
	    theRetVal = categories;
	} else if( "setCategory".equalsIgnoreCase( operation) ) {
	    String categoryWithPrefix = operands.getChild(1).stringValue();
	    String status = operands.getChild(2).stringValue();
	    // Text up to and including the first dot is dropped, so "Log.transport" sets "transport"
	    // and "a.b.c" sets "b.c"; without a dot the category passed on is null.
	    int prefIndex = categoryWithPrefix.indexOf(".");
	    String category = ( -1 == prefIndex )
		?
		null
		:
		categoryWithPrefix.substring( prefIndex + 1);
	    // Status is matched by prefix without case folding, testing ON, then OFF, then DEFERRED:
	    // "o" selects ON, "of" selects OFF, "d" selects DEFERRED and "Off" selects nothing.
	    if( ON.startsWith( status) ) {
		log.setCategoryStatus( category, LogCatState.ON );
	    } else if( OFF.startsWith( status) ) {
		log.setCategoryStatus( category, LogCatState.OFF );
	    } else if( DEFERRED.startsWith( status) ) {
		log.setCategoryStatus( category, LogCatState.DEFERRED );
	    }
	} else if( "setCategories".equalsIgnoreCase( operation) ) {
	    // After the command name, the children are read as category/status pairs, each cast to
	    // StringElem, with the same prefix handling as setCategory.
	    Enumeration params = operands.getChildren();
	    // skip the operation name
	    params.nextElement();
	    while( params.hasMoreElements() ) {
		String categoryWithPrefix = ( (StringElem)params.nextElement() ).stringValue();
		int prefIndex = categoryWithPrefix.indexOf(".");
		String category = ( -1 == prefIndex )
		    ?
		    null
		    :
		    categoryWithPrefix.substring( prefIndex + 1);
		String status = ( (StringElem)params.nextElement() ).stringValue();
		if( ON.startsWith( status) ) {
		    log.setCategoryStatus( category, LogCatState.ON );
		} else if( OFF.startsWith( status) ) {
		    log.setCategoryStatus( category, LogCatState.OFF );
		} else if( DEFERRED.startsWith( status) ) {
		    log.setCategoryStatus( category, LogCatState.DEFERRED );
		}
	    }
	} // Else bad op...

	return theRetVal;
    }

}
