package conduits;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import logging.Severity;
import logging.log;

/**
 * <pre>
 * Class:		ProcessorPool<BR>
 * Description:	Processor objects register themselves and unregister themselves.<BR>
 * 				There is no check on number of processes unregistered themselves, but<BR>
 * 				they can only be unregistered if they were registered.<BR>
 * 				Objects are handed out in an evenly distributed manner and are created in the
 * 				ProcessorPool object's constructor.<BR>
 * </pre>
 */
public final class ProcessorPool
{
	static public final String TRACE_KEY = "conduits";

	/**
	 * The processor class name.
	 */
	private String _processorName = null;

	/**
	 * The parent name of this object.
	 */
	private String _poolName = null; 

	/** 
	 * The internal capacity of the object pool.
	 */
	private int _poolCapacity = 0;

	/** 
	 * List of processors.
	 */
	private List _processors = new ArrayList();

	/**
	 * Next pool index handed out to be used.
	 * (when a thread registers, it gets handed out the next index)
	 */
	private int _nextRegistrationIndex = 0;
	
	/**
	 * List of the last unregisterd pool indexes.
	 */
	private LinkedList _lastUnregisteredProcessorIndexes = new LinkedList();

    /**
     * The sync.
     */
    private Object _sync = new Object();	
    
	/**
	 * Constructor of a processor pool.
	 * 
	 * @param processorName	String, name of the class of the processor object to be created
	 * @param poolName		String, name of the pool.
	 * @param poolCapacity	int, capacity of the pool.
	 */
	public ProcessorPool(String processorName, String poolName, int poolCapacity)
	{
		assert processorName != null;
		assert poolName != null;
		// register() needs at least one processor; with none, the first get throws
		// IndexOutOfBoundsException.
		assert poolCapacity >= 0;

		_processorName = processorName;
		_poolName = poolName;
		_poolCapacity = poolCapacity;
		
		initiate();
	}

	/**
	 * Internal initiation: fills the pool with processors up to its capacity.
	 */
	private void initiate()
	{
		synchronized(_sync)
		{
			int objectIndex = 0;
			int failures = 0;
			Object processor = null;
			// Failed creations add nothing, so the loop keeps trying until capacity processors
			// exist; once more creations have failed than the pool holds, the pool gives up.
			while(_processors.size() < _poolCapacity)
			{
				//create the processor
				processor = createProcessor();

				if(processor != null)
				{
					_processors.add(objectIndex, processor);
					//increment index counter
					objectIndex++;
				}
				else if(++failures > _poolCapacity)
				{
					throw new IllegalStateException("Unable to create the processors of pool " + _poolName);
				}
			}
		}

	}

	/**
	 * Do the scary work of calling <code>Class.forName()</code> and <code>Class.Constructor.newInstance()</code>.
	 * 
	 * @return	Object or null.
	 */
	private Object createProcessor()
	{
		Object processor = null;
		// The processor class must have a public constructor taking one String; it receives the
		// pool name.
		Class[] parameterClassTypes = {String.class};
		Object[] parameterObjects = {_poolName};
		Class processorClass = null;
		Constructor constructor = null;

		try
		{
			processorClass = Class.forName(_processorName);
			constructor = processorClass.getConstructor(parameterClassTypes);
			processor = createObject(constructor, parameterObjects);
		}
		catch(ClassNotFoundException cnfe)
		{
			// Failures are logged and yield null rather than propagating to the caller.
			log.dump(TRACE_KEY, Severity.ERROR, "Exception caught in ProcessorPool", cnfe);
		    
		}
		catch(NoSuchMethodException nsme)
		{
			log.dump(TRACE_KEY, Severity.ERROR, "Exception caught in ProcessorPool", nsme);
		}

		return processor;
	}

	/**
	 * Create a <code>Processor</code> instance, logging any reflection exception.
	 *  
	 * @param constructor	<code>Constructor</code>
	 * @param parameters	<code>Object[]</code>
	 * @return	<code>Processor</code> object, or null.
	 */
	private Object createObject(Constructor constructor, Object[] parameters)
	{
		Object processor = null;

		try
		{
			// Exceptions thrown by the processor's own constructor arrive wrapped in
			// InvocationTargetException.
			processor = constructor.newInstance(parameters);
		}
		catch(InstantiationException ie)
		{
			log.dump(TRACE_KEY, Severity.ERROR, "Exception caught in ProcessorPool", ie);
		}
		catch(IllegalAccessException iae)
		{
			log.dump(TRACE_KEY, Severity.ERROR, "Exception caught in ProcessorPool", iae);
		}
		catch(IllegalArgumentException iae)
		{
			log.dump(TRACE_KEY, Severity.ERROR, "Exception caught in ProcessorPool", iae);
		}
		catch(InvocationTargetException ite)
		{
			log.dump(TRACE_KEY, Severity.ERROR, "Exception caught in ProcessorPool", ite);
		}

		return processor;
	}

	/**
	 * Entry point for register request from <CODE>Processor</CODE> instances.
	 * 
	 * @return	<CODE>Processor</CODE>
	 */
	public Processor register()
	{
		// Freed indexes are reused first, oldest first; otherwise processors are handed out round
		// robin, so several callers can share one processor.
		Object processor = null;
		synchronized(_sync)
		{
			if(_lastUnregisteredProcessorIndexes.size() == 0)
			{
	    			processor = _processors.get(_nextRegistrationIndex);
				_nextRegistrationIndex++;
				//cycle around the pool to quickly create the illusion of load balance
				if(_nextRegistrationIndex == _poolCapacity)
				{
					_nextRegistrationIndex = 0;
				}
			}
			else
			{
				//if there is a freed up processor for this thread, use it
				int nextProcessorIndex = ((Integer)_lastUnregisteredProcessorIndexes.removeFirst()).intValue();
	    			processor = _processors.get(nextProcessorIndex);
			}
			
		}
		assert processor != null;
		// The cast throws ClassCastException if the configured class does not implement Processor.
		return (Processor)processor;
	}

	/**
	 * Entry point for unregister request from <CODE>Processor</CODE> instances.
	 * 
	 * @param	caller	<CODE>Processor</CODE>
	 */
	public void unregister(Processor caller)
	{
		synchronized(_sync)
		{
			// indexOf uses equals; callers not in the pool are ignored, and each repeated call
			// queues the index again.
			int unregisterIndex = _processors.indexOf(caller);

			if(unregisterIndex >= 0 && unregisterIndex < _poolCapacity)
			{
				_lastUnregisteredProcessorIndexes.addLast(new Integer(unregisterIndex));
			}
		}
	}
}
