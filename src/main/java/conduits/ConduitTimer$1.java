/*
 * Declares an empty package-private class with no fields or methods.
 */
package conduits;

 class ConduitTimer$1
{
}
