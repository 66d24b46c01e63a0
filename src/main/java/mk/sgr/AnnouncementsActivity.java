/*
 * Lists announcements in a pull-to-refresh list, merging two feeds into one announcements list. A
 * GetAnnouncementTask result arrives in displayArrayResult, which keeps only entries with SenderId
 * 2 and then always starts a GetAnnoucementCuksTask. That task's result arrives in
 * displayAnnouncementsResult, which adds entries marked as sender 1. The shared displayType field
 * tells both callbacks whether the data is a full reload (1) or a pull-to-refresh (2). The map
 * button passes the merged list to AnnouncementsMapActivity.
 */
package mk.sgr;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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

import mk.sgr.adapters.AnnouncementListAdapter;
import mk.sgr.interfaces.GetAnnouncementCuksResponse;
import mk.sgr.interfaces.GetJSONArrayResponse;
import mk.sgr.models.Announcement;
import mk.sgr.tasks.GetAnnoucementCuksTask;
import mk.sgr.tasks.GetAnnouncementTask;
import mk.sgr.utils.Utils;
import mk.skopjegreenroute.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementsActivity extends FragmentActivity implements GetJSONArrayResponse, GetAnnouncementCuksResponse{
	
	/**
	 * Null until a result arrives. A full reload rebuilds it, while refreshes and CUKS results
	 * insert at the front. It is sent to the map screen as the "announce" extra.
	 */
	private ArrayList<Announcement> announcements;
	private AnnouncementListAdapter adapter;
	public Context mContext;
	/**
	 * Must be set before each task runs, since the callbacks use it to choose between rebuilding
	 * and updating the list.
	 */
	private int displayType;
	private PullToRefreshListView mPullRefreshListView;
	private ListView actualListView;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_citizen_forum);
        mContext = this;
        
        TextView txtForumTitle = (TextView) findViewById(R.id.txtCitizenForumTitle);
        txtForumTitle.setTextColor(Color.parseColor("#007300"));
        String[] title = getResources().getStringArray(R.array.announcement);
        txtForumTitle.setText(title[Utils.getLangIdFromShared(mContext)]);
        
        Button btnAnnouncementMap = (Button) findViewById(R.id.btnCitizenNewMessage);
        Button btnBack = (Button) findViewById(R.id.btnCitizenForumBack);
        
        btnAnnouncementMap.setBackgroundResource(R.drawable.mapa);
        btnAnnouncementMap.setText(getResources().getStringArray(R.array.map)[Utils.getLangIdFromShared(mContext)]);
        
        btnAnnouncementMap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getBaseContext(), AnnouncementsMapActivity.class);
				i.putExtra("announce", announcements);
				startActivity(i);
			}
		});
        btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        Button btnCitizenForumRefresh = (Button) findViewById(R.id.btnCitizenForumRefresh);
        btnCitizenForumRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The refresh button does a full reload, not an incremental one.
				displayType = 1;
		    	// The task gets the language index plus one, so index 0 is sent as 1.
		    	GetAnnouncementTask task = new GetAnnouncementTask(mContext, Utils.getLangIdFromShared(mContext)+1);
				task.setDelegate(AnnouncementsActivity.this);
				task.execute();
			}
		});
        
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list_forum);
        
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Shows the current date and time, abbreviated, as the pull header's last-updated
                // text.
                String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Only queries when there is at least one item, passing the id of the first entry,
                // which is the newest because items are inserted at index 0; else the refresh ends.
                if(announcements != null && announcements.size() != 0) {
                	GetAnnouncementTask async = new GetAnnouncementTask(mContext, Utils.getLangIdFromShared(mContext)+1, 0, announcements.get(0).getId());
                	displayType = 2;
    				async.setDelegate(AnnouncementsActivity.this);
    				async.execute();
                } else {
                	mPullRefreshListView.onRefreshComplete();
                }
            }
        });
        
        // The inner ListView of the pull-to-refresh widget; this is what receives the adapter.
        actualListView = mPullRefreshListView.getRefreshableView();
        displayType = 1;
        GetAnnouncementTask task = new GetAnnouncementTask(mContext, Utils.getLangIdFromShared(mContext)+1);
		task.setDelegate(this);
		task.execute();
    }

	/**
	 * Callback for GetAnnouncementTask. On null output it only ends a pending pull-refresh and
	 * leaves the list as it is. In every case it then starts the CUKS fetch.
	 */
	@Override
	public void displayArrayResult(JSONArray output) {
		if(output == null){
			if(displayType == 2) mPullRefreshListView.onRefreshComplete();
		} else {
			// Only a full reload starts a new list. A refresh keeps the existing entries and adds
			// the new ones in front.
			if(displayType == 1) announcements = new ArrayList<Announcement>();
		
			try {
				for (int k = 0; k < output.length(); k++) {
					JSONObject obj = output.getJSONObject(k);
					int senderId = obj.getInt("SenderId");
					// Entries with any other SenderId are skipped; sender 1 entries come only from
					// the CUKS callback.
					if(senderId == 2) {
						int id = obj.getInt("Id");
						int messageTypeId = obj.getInt("MessageTypeId");
						String messageTypeName = new String(obj.getString("MessageTypeName").getBytes("ISO-8859-1"),"UTF-8");
						String messageTypeIcon = obj.getString("MessageTypeIcon");
						double latitude = obj.getDouble("Latitude");
						double longitude = obj.getDouble("Longitude");
						String senderName = new String(obj.getString("SenderName").getBytes("ISO-8859-1"),"UTF-8");
						String senderIcon = obj.getString("SenderIcon");
						String description = new String(obj.getString("Description").getBytes("ISO-8859-1"),"UTF-8");
						String dateStamp = obj.getString("DateStamp");
						Announcement announcement = new Announcement(id, messageTypeId, messageTypeName, messageTypeIcon, latitude, longitude, senderName, senderIcon, senderId, description, dateStamp);
						// Inserting each item at index 0 reverses the JSON order: items a, b, c
						// are stored as c, b, a.
						announcements.add(0, announcement);
					}
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// A full load binds a new adapter and hides the list when nothing is left to show. A
			// refresh only notifies the adapter that a full load already created, since
			// pull-refresh queries only when the list is non-empty.
			if(displayType == 1) {
				adapter = new AnnouncementListAdapter(mContext, announcements);
				actualListView.setAdapter(adapter);
				if(announcements.size() == 0) {
					mPullRefreshListView.setVisibility(View.GONE);
				} else if(mPullRefreshListView.getVisibility() == View.GONE){
					mPullRefreshListView.setVisibility(View.VISIBLE);
				}
			} else if(displayType == 2){
				adapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
			}
			if(announcements.size() == 0) {
				Toast.makeText(mContext, mContext.getResources().getStringArray(R.array.toast_no_new_announcements)[Utils.getLangIdFromShared(mContext)], Toast.LENGTH_SHORT).show();
			}
		}
		// Runs after every announcement result, including a null one, so each load or refresh also
		// adds CUKS entries to the same list.
		GetAnnoucementCuksTask cuksTask = new GetAnnoucementCuksTask(this, Utils.getLangIdFromShared(mContext)+1);
		cuksTask.setDelegate(this);
        cuksTask.execute("");
	}

	/**
	 * Converts each CUKS item into an Announcement with sender 1 and type 1. The RawDataImage
	 * string serves as both type name and icon. The description is the localized panel label
	 * followed by the id.
	 */
	@Override
	public void displayAnnouncementsResult(JSONArray output) {
		if(output == null){
			if(displayType == 2) mPullRefreshListView.onRefreshComplete();
		} else {
			try {
				for (int k = 0; k < output.length(); k++) {
					JSONObject obj = output.getJSONObject(k);
					int senderId = 1;
					
					int id = obj.getInt("ID");
					int messageTypeId = 1;
					String messageTypeName = obj.getString("RawDataImage");
					String messageTypeIcon = obj.getString("RawDataImage");
					double latitude = obj.getDouble("Latitude");
					double longitude = obj.getDouble("Longitude");
					String senderName = getResources().getStringArray(R.array.CUKS)[Utils.getLangIdFromShared(mContext)];
					String senderIcon = "";
					String description = getResources().getStringArray(R.array.CUKS_panel)[Utils.getLangIdFromShared(mContext)] + id;
					String dateStamp = obj.getString("DateStamp");
					Announcement announcement = new Announcement(id, messageTypeId, messageTypeName, messageTypeIcon, latitude, longitude, senderName, senderIcon, senderId, description, dateStamp);
					// Like the other feed, each entry is inserted at the front, so CUKS items end
					// up ahead of the announcements already in the list.
					announcements.add(0, announcement);
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// In a full load this builds a new adapter over the combined list, replacing the one
			// set in displayArrayResult.
			if(displayType == 1) {
				adapter = new AnnouncementListAdapter(mContext, announcements);
				actualListView.setAdapter(adapter);
				if(announcements.size() == 0) {
					mPullRefreshListView.setVisibility(View.GONE);
				} else if(mPullRefreshListView.getVisibility() == View.GONE){
					mPullRefreshListView.setVisibility(View.VISIBLE);
				}
			} else if(displayType == 2){
				adapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
			}
			if(announcements.size() == 0) {
				Toast.makeText(mContext, mContext.getResources().getStringArray(R.array.toast_no_new_announcements)[Utils.getLangIdFromShared(mContext)], Toast.LENGTH_SHORT).show();
			}
		}
		
		
	}
	
}
