/*
 * Lets the user pick a language from a spinner, saves the chosen index to shared preferences and
 * reports it to the hosting MainActivity. The dialog labels itself in the currently stored
 * language. The stored value is an index kept as a string, and it selects an entry from each of
 * the prompt, OK and cancel string arrays as well as the spinner's starting position, so all those
 * arrays must list languages in the same order. setContext must run before the dialog is shown,
 * because onCreateView reads mContext and the OK handler calls langDelegate.
 */
package mk.sgr.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;

import mk.sgr.MainActivity;
import mk.sgr.application.C;
import mk.sgr.application.SharedPrefs;
import mk.sgr.interfaces.OnLanguageChanged;
import mk.skopjegreenroute.R;

public class LanguageDialog extends DialogFragment {

	private Context mContext;
	private OnLanguageChanged langDelegate;
	
	/**
	 * The context is also cast to MainActivity to act as the change listener, so anything passed
	 * here must be a MainActivity or the cast throws ClassCastException.
	 */
	public void setContext(Context c){
		this.mContext = c;
		langDelegate = (MainActivity)c;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_language, container);
		final Spinner langSpinner = (Spinner) view.findViewById(R.id.langSpinner);
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item, new ArrayList<String>(
						Arrays.asList(mContext.getResources().getStringArray(
								R.array.language))));
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
		langSpinner.setAdapter(dataAdapter);
		// The stored index is parsed and used as an array index, so "1" picks the second prompt; a
		// missing or non-numeric value makes parseInt throw.
		langSpinner.setPrompt(mContext.getResources().getStringArray(
				R.array.lang_prompt)[Integer.parseInt(SharedPrefs
				.getFromShared(mContext.getApplicationContext(),
						C.SHARED_LANG))]);
		// Starting at the saved position makes the spinner open on the language currently in use.
		langSpinner.setSelection(Integer.parseInt(SharedPrefs.getFromShared(
				mContext.getApplicationContext(), C.SHARED_LANG)));

		final Button btnOk = (Button) view.findViewById(R.id.lang_ok);
		Button cancel = (Button) view.findViewById(R.id.lang_cancel);

		btnOk.setText(mContext.getResources().getStringArray(R.array.ok)[Integer
				.parseInt(SharedPrefs.getFromShared(
						mContext.getApplicationContext(), C.SHARED_LANG))]);
		cancel.setText(mContext.getResources().getStringArray(
				R.array.forum_cancel)[Integer.parseInt(SharedPrefs
				.getFromShared(mContext.getApplicationContext(),
						C.SHARED_LANG))]);

		// The preference is written before the delegate runs, so code reacting to the change
		// already reads the new index; the position is stored as text, so 2 becomes "2", which the
		// parseInt reads above expect.
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//changeLang By Language Spinner selected item
				SharedPrefs.putInShared(mContext
						.getApplicationContext(), C.SHARED_LANG, langSpinner
						.getSelectedItemPosition() + "");
				langDelegate.reactOnLanugageChanged(langSpinner.getSelectedItemPosition());
				LanguageDialog.this.getDialog().dismiss();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LanguageDialog.this.getDialog().dismiss();
			}
		});
		// The title reuses the same prompt entry as the spinner prompt.
		getDialog().setTitle(mContext.getResources().getStringArray(R.array.lang_prompt)[Integer.parseInt(SharedPrefs.getFromShared(mContext.getApplicationContext(),
				C.SHARED_LANG))]);
		return view;
	} 
}
