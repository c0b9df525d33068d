package core;

import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeMap;

/** <p>A <code>core.CoreVisitor</code> that traverses an entire Core tree, passing
  * each visited element to an enclosed instance of <code>core.CoreVisitor</code>
  * ("business logic") that defines the behavior at each element type.</p>
  * 
  * <p>Children of <code>core.ListElem</code> instances are visited in index order;
  * children of <code>core.MapElem</code> instances are visited in iteration order,
  * or sorted by name when a <code>java.util.Comparator</code> is given.</p>
  *
  * @see core.Element
  */

public final class TraversingCoreVisitor
     implements CoreVisitor
{
	private final CoreVisitor _businessLogic;
    private final Comparator _childNameComparator;


    /** Create a new instance of <code>core.TraversingCoreVisitor</code>.  
      * @param businessLogic -- an instance of <code>core.CoreVisitor</code> called
      *                         for each element of a traversed tree.
      * @throws IllegalArgumentException is thrown if businessLogic is <code>null</code>
      */
    public TraversingCoreVisitor(CoreVisitor businessLogic)
    {
        this(businessLogic, null);
    }


    /** Create a new instance of <code>core.TraversingCoreVisitor</code> where child
      * names are sorted during traversal of a target tree.  
      * @param businessLogic -- an instance of <code>core.CoreVisitor</code> called
      *                         for each element of a traversed tree.
      * @param comparator -- a instance of <code>java.util.Comparator</code> used for
      *                      sorting the child names of <code>core.MapElem</code> instances
      *                      during traversal; may be <code>null</code>.
      * @throws IllegalArgumentException is thrown if businessLogic is <code>null</code>
      */
    public TraversingCoreVisitor(CoreVisitor businessLogic, Comparator comparator)
    {
        if ( businessLogic == null )
        {
            throw new IllegalArgumentException("business logic was null");
        }
        _businessLogic = businessLogic;
        _childNameComparator = comparator;
    }


    /** Called by <code>core.BooleanElem.accept(core.CoreVisitor, String)</code>, this method
      * passes control to the enclosed <i>businessLogic</i> <code>core.CoreVisitor</code>
      * instance's atBooleanElem(core.BooleanElem, String) method. 
      * @param bool -- the <code>core.BooleanElem</code> leaf currently being processed.
      */
    public void atBooleanElem(BooleanElem bool, String elementName)
    {
        _businessLogic.atBooleanElem(bool, elementName);
    }


    /** Called by <code>core.IntegerElem.accept(core.CoreVisitor, String)</code>, this method
      * passes control to the enclosed <i>businessLogic</i> <code>core.CoreVisitor</code>
      * instance's atIntegerElem(core.IntegerElem, String) method. 
      * @param integer -- the <code>core.IntegerElem</code> leaf currently being processed.
      */
    public void atIntegerElem(IntegerElem integer, String elementName)
    {
        _businessLogic.atIntegerElem(integer, elementName);
    }


    /** Called by <code>core.ListElem.accept(core.CoreVisitor, String)</code>, this method
      * first passes control to the enclosed <i>businessLogic</i> <code>core.CoreVisitor</code>
      * instance's atListElem(core.ListElem, String) method and then in a loop iterates over
      * elements contained in the enclosed list, enabling traversal of contained elements by
      * passing control back to each contained elements accept(core.CoreVisitor, String) method,
      * named by their index. 
      * @param list -- the <code>core.ListElem</code> currently being processed.
      */
    public void atListElem(ListElem list, String elementName)
    {
        _businessLogic.atListElem(list, elementName);
        for ( int i = 0; i < list.getNumChildren(); i++ )
        {
            list.getChild(i).accept(this, String.valueOf(i));
        }
    }


    /** Called by <code>core.MapElem.accept(core.CoreVisitor, String)</code>, this method
      * first passes control to the enclosed <i>businessLogic</i> <code>core.CoreVisitor</code>
      * instance's atMapElem(core.MapElem, String) method and then in a loop iterates over
      * elements contained in the enclosed <code>MapElem</code>, as sorted by elements name
      * using an instance of <code>java.util.Comparator</code> when one was specified at
      * construction time, enabling traversal of contained elements by passing control back 
      * to each contained elements accept(core.CoreVisitor, String) method. 
      * @param mapElem -- the <code>core.MapElem</code> currently being processed.
      */
    public void atMapElem(MapElem mapElem, String elementName)
    {
        _businessLogic.atMapElem(mapElem, elementName);
        if (mapElem.getNumChildren() > 0)
        {
            if (_childNameComparator == null)
            {
                for (ElementIterator it = mapElem.iterator(); it.hasNext();)
                {
                    String childName = it.nextName();
                    Element nextChild = it.next();
        
                    nextChild.accept(this, childName);
                }
            }
            else
            {
                TreeMap sortedNameElemMap = new TreeMap(_childNameComparator);
        
                for (ElementIterator it = mapElem.iterator(); it.hasNext();)
                {
                    sortedNameElemMap.put(it.nextName(), it.next());
                }
        
                for (Iterator it = sortedNameElemMap.keySet().iterator(); it.hasNext();)
                {
                    String childName = (String) it.next();
                    Element nextChild = (Element) sortedNameElemMap.get(childName);
        
                    nextChild.accept(this, childName);
                }
            }
        }
    }


    /** Called by <code>core.NullElem.accept(core.CoreVisitor, String)</code>, this method
      * passes control to the enclosed <i>businessLogic</i> <code>core.CoreVisitor</code>
      * instance's atNullElem(core.NullElem, String) method. 
      * @param nullElem -- the <code>core.NullElem</code> leaf currently being processed.
      */
    public void atNullElem(NullElem nullElem, String elementName)
    {
        _businessLogic.atNullElem(nullElem, elementName);
    }


    /** Called by <code>core.NumberElem.accept(core.CoreVisitor, String)</code>, this method
      * passes control to the enclosed <i>businessLogic</i> <code>core.CoreVisitor</code>
      * instance's atNumberElem(core.NumberElem, String) method. 
      * @param number -- the <code>core.NumberElem</code> leaf currently being processed.
      */
    public void atNumberElem(NumberElem number, String elementName)
    {
        _businessLogic.atNumberElem(number, elementName);
    }


    /** Called by <code>core.ObjectElem.accept(core.CoreVisitor, String)</code>, this method
      * passes control to the enclosed <i>businessLogic</i> <code>core.CoreVisitor</code>
      * instance's atObjectElem(core.ObjectElem, String) method. 
      * @param object -- the <code>core.ObjectElem</code> leaf currently being processed.
      */
    public void atObjectElem(ObjectElem object, String elementName)
    {
        _businessLogic.atObjectElem(object, elementName);
    }


    public void atOperationElem(OperationElem operationElem, String elementName)
    {
        _businessLogic.atOperationElem(operationElem, elementName);
    }


    /** Called by <code>core.StringElem.accept(core.CoreVisitor, String)</code>, this method
      * passes control to the enclosed <i>businessLogic</i> <code>core.CoreVisitor</code>
      * instance's atStringElem(core.StringElem, String) method. 
      * @param string -- the <code>core.StringElem</code> leaf currently being processed.
      */
    public void atStringElem(StringElem string, String elementName)
    {
        _businessLogic.atStringElem(string, elementName);
    }
}
