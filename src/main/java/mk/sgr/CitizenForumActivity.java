/*
 * Shows the citizen forum as a pull-to-refresh list of messages that GetForumMessagesTask fetches
 * and hands back through displayArrayResult. displayObjectResult shows a success or failure toast
 * depending on the "status" field of an object result. The displayType field is set just before
 * each task starts and read in the callback: 1 rebuilds the list and its adapter, and 2 inserts
 * new messages in front of the current ones. onCreate and the refresh button start type 1 loads.
 * Pull-to-refresh starts a type 2 load keyed on the first message's id, so it needs a type 1 load
 * to have filled the list first. Each visible text is taken from a string array at the index
 * Utils.getLangIdFromShared returns.
 */
package mk.sgr;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import mk.sgr.adapters.ForumListAdapter;
import mk.sgr.fragments.ForumDialogFragment;
import mk.sgr.interfaces.GetJSONArrayResponse;
import mk.sgr.interfaces.GetJSONObjectResponse;
import mk.sgr.models.ForumMessage;
import mk.sgr.tasks.GetForumMessagesTask;
import mk.sgr.utils.Utils;
import mk.skopjegreenroute.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CitizenForumActivity extends FragmentActivity implements GetJSONArrayResponse,GetJSONObjectResponse
{
	//region Fields
    public Context mContext;
    /**
     * Null until the first type 1 result arrives; index 0 is the entry whose id is sent on
     * refresh, and type 2 results are inserted before it.
     */
    private ArrayList<ForumMessage> messages;
    private ListView actualListView ;
    private ForumListAdapter adapter;
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Holds the mode of the most recently started load, not of the task that is answering, so two
     * loads in flight both use the later value.
     */
    private int displayType;
    //endregion
    
    //region Activity Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // A window feature must be requested before setContentView, or the call fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_citizen_forum);
        this.mContext = this;
        
        // Title
        TextView txtCitizenForumTitle = (TextView)findViewById(R.id.txtCitizenForumTitle);
        txtCitizenForumTitle.setText(getResources().getStringArray(R.array.citizens)[Utils.getLangIdFromShared(mContext)]);


        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list_forum);
        actualListView = mPullRefreshListView.getRefreshableView();
        // The first load replaces the list, so displayArrayResult builds the adapter that later
        // type 2 loads only notify.
        displayType = 1;
        
        //buttons
        Button btnCitizenForumBack = (Button)findViewById(R.id.btnCitizenForumBack);
        btnCitizenForumBack.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Passes the id of the first message in the current list. Type 2 only notifies the
                // adapter a type 1 load created, so with no messages loaded the refresh just ends.
                if (messages == null || messages.isEmpty()) {
                    mPullRefreshListView.onRefreshComplete();
                    return;
                }
                // Only the first message's id goes to the task, so the server is asked relative to
                // the top of the list.
                GetForumMessagesTask getMessagesTask = new GetForumMessagesTask(mContext,messages.get(0).getId());
                // Set before execute so the callback prepends these results and ends the refresh
                // animation.
                displayType = 2;
                getMessagesTask.setDelegate(CitizenForumActivity.this);
                getMessagesTask.execute();
            }
        });
        
		// Execute task to get messages
		GetForumMessagesTask getMessagesTask = new GetForumMessagesTask(this);
		getMessagesTask.setDelegate(this);
		getMessagesTask.execute();

    }
    //endregion
    
    //region Interfaces implementation

    public void displayObjectResult(JSONObject output) {
		String response = "";
		try {
			// The status text is re-read by taking its ISO-8859-1 bytes and decoding them as
			// UTF-8; if either step throws, response stays empty and the failure toast is shown.
			response = new String(output.getString("status").getBytes(
					"ISO-8859-1"), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Only an exact "true" counts as success; any other status, including an empty one, takes
		// the failure branch.
		if (response.compareTo("true") == 0) {
			Toast.makeText(
					this,
					mContext.getResources().getStringArray(
							R.array.toast_post_message_success)[Utils
							.getLangIdFromShared(mContext)],
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this,
					mContext
							.getResources()
							.getStringArray(R.array.toast_post_message_failed)[Utils
							.getLangIdFromShared(mContext)],
					Toast.LENGTH_SHORT).show();
		}

	}

	public void displayArrayResult(JSONArray output) {
		// Type 1 drops the old list entirely; type 2 keeps it and adds to it.
		if (this.displayType == 1) {
			this.messages = new ArrayList<ForumMessage>();
		}
		// A JSON or encoding error ends the loop early, but the messages added so far stay and the
		// adapter step below still runs.
		try {
			for (int i = 0; i < output.length(); i++) {

				JSONObject obj = output.getJSONObject(i);

				int id = obj.getInt("Id");
				String name = new String(obj.getString("Name").getBytes(
						"ISO-8859-1"), "UTF-8");
				String msg = new String(obj.getString("Message").getBytes(
						"ISO-8859-1"), "UTF-8");

				String ds = obj.getString("DateStamp");
				// The number is taken from between the first 6 and the last 2 characters; for
				// example "/Date(1400000000000)/" gives substring(6, 19) = "1400000000000". A
				// shorter or non-numeric value throws outside the caught exceptions.
				Long dateStamp = Long.parseLong(ds.substring(6,
						ds.length() - 2));

				ForumMessage message = new ForumMessage(id, name, msg,
						dateStamp);

				// Type 1 keeps server order; type 2 inserts each item at index 0, so a batch [a,
				// b] ends up as b, a, followed by the old messages.
				if (this.displayType == 1) {
					this.messages.add(message);
				} else {
					this.messages.add(0, message);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Only the type 2 branch calls onRefreshComplete, because only pull-to-refresh starts that
		// mode.
		if (this.displayType == 1) {
			this.adapter = new ForumListAdapter(mContext, this.messages);
			actualListView.setAdapter(this.adapter);
		} else if (this.displayType == 2) {
			this.adapter.notifyDataSetChanged();
			mPullRefreshListView.onRefreshComplete();
		}
	}
    //endregion
    
    //region OnClick EventHandlers
    public void btnCitizenNewMessageOnClick(View view)
    {
    	// The posting dialog opens only when a connection is available; otherwise the shared
    	// internet dialog is shown.
    	if (Utils.isConnectingToInternet(this.mContext)) {
			FragmentManager fm = getSupportFragmentManager();
			ForumDialogFragment forumDialog = new ForumDialogFragment();
			forumDialog.setContext(getApplicationContext());
			forumDialog.show(fm, "forumpopup");
		} else {
			Utils.displayInternetDialog(this.mContext);
		}
    }
    
    public void btnCitizenForumRefreshOnClick(View view)
    {
    	if (Utils.isConnectingToInternet(this.mContext)) {
			// Resets the mode so a refresh that follows a pull-to-refresh replaces the list
			// instead of prepending to it.
			this.displayType = 1;
			// Execute task to get messages
			GetForumMessagesTask getMessagesTask = new GetForumMessagesTask(
					this);
			getMessagesTask.setDelegate(this);
			getMessagesTask.execute();

		} else {
			Utils.displayInternetDialog(this.mContext);
		}
    }
      
    //endregion
}
