/*
 * Callback reporting a Boolean success flag, which as a boxed type may also be null.
 */
package mk.sgr.interfaces;

public interface LogPostDelegate {
	
	public void delegateResponse(Boolean success);
}
