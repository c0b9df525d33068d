package conduits;

/**
 * Empty interface for processor objects on a processor pool.
 */
public interface Processor
{
}
