/*
 * Builds the forum-message dialog: onCreateView inflates the layout, labels the title, hints and
 * buttons from string arrays indexed by the stored language id, and wires both buttons. Send trims
 * the three fields, starts a PostForumMessageTask with the hosting activity as its context and
 * delegate, then dismisses; Cancel only dismisses. setContext must come first, since every label
 * lookup goes through mContext.
 */
package mk.sgr.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import mk.sgr.interfaces.GetJSONObjectResponse;
import mk.sgr.tasks.PostForumMessageTask;
import mk.sgr.utils.Utils;
import mk.skopjegreenroute.R;

/**
 * Writes a new forum message. The handed context (the application context) only serves the
 * resources; the post runs with the dialog's activity, which shows the progress dialog and takes
 * the reply.
 */
public class ForumDialogFragment extends DialogFragment {

	/**
	 * Used only to read resources and the stored language; neither task nor delegate receives it.
	 */
	private Context mContext;

	/**
	 * Must be called before the dialog is shown, because onCreateView uses mContext.
	 */
	public void setContext(Context c) {
		this.mContext = c;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_forum, container, false);
		// Every label below indexes a string array with this id, so each array needs an entry for
		// every language id.
		int langId = Utils.getLangIdFromShared(mContext);

		final EditText txtForumName = (EditText) view.findViewById(R.id.txtForumName);
		final EditText txtForumEmail = (EditText) view.findViewById(R.id.txtForumEmail);
		final EditText txtForumMessage = (EditText) view.findViewById(R.id.txtForumMessage);
		Button btnSend = (Button) view.findViewById(R.id.btnForumSend);
		Button btnCancel = (Button) view.findViewById(R.id.btnForumCancel);

		getDialog().setTitle(mContext.getResources().getStringArray(R.array.dialog_forum_title)[langId]);
		txtForumName.setHint(mContext.getResources().getStringArray(R.array.dialog_forum_name)[langId]);
		txtForumEmail.setHint(mContext.getResources().getStringArray(R.array.dialog_forum_email)[langId]);
		txtForumMessage.setHint(mContext.getResources().getStringArray(R.array.dialog_forum_message)[langId]);
		btnSend.setText(mContext.getResources().getStringArray(R.array.dialog_send)[langId]);
		btnCancel.setText(mContext.getResources().getStringArray(R.array.forum_cancel)[langId]);

		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Surrounding spaces are trimmed before posting, so a field holding only spaces is
				// sent as an empty string.
				PostForumMessageTask task = new PostForumMessageTask(txtForumMessage.getText().toString().trim(),
						txtForumName.getText().toString().trim(),
						txtForumEmail.getText().toString().trim(), getActivity());
				// The hosting activity must implement GetJSONObjectResponse, or this cast throws
				// ClassCastException when Send is tapped.
				task.setDelegate((GetJSONObjectResponse) getActivity());
				task.execute();
				// The task keeps running after the dismiss, since it holds the activity and not
				// this fragment.
				ForumDialogFragment.this.dismiss();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ForumDialogFragment.this.dismiss();
			}
		});
		return view;
	}
}
