/*
 * Declares an empty class in the adapters package with no members.
 */
package mk.sgr.adapters;

public class TransitAdapter {
}
