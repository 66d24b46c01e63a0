/*
 * Single no-argument callback method for an implementer to act on.
 */
package mk.sgr.interfaces;

public interface HideAdapterRoutes {
	
	public void hideMyRoutes();
}
