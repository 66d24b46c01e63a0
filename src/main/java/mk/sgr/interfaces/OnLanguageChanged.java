/*
 * Callback taking an integer language index; LanguageDialog calls it after saving the spinner
 * position.
 */
package mk.sgr.interfaces;

public interface OnLanguageChanged {
	public void reactOnLanugageChanged(int lang_code);

}
