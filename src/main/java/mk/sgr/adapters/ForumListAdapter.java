/*
 * Binds forum messages to list rows. Each row's title is a bracketed timestamp followed by the
 * poster's name, and its body is the message text. A message from the current calendar day shows
 * only its time, and any other message also shows day and month.
 */
package mk.sgr.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import mk.sgr.models.ForumMessage;
import mk.skopjegreenroute.R;

public class ForumListAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<ForumMessage> mMessages;

    public ForumListAdapter(Context context, ArrayList<ForumMessage> mMessages) {
        this.mMessages = mMessages;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return mMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, not an id taken from the message.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ForumMessage message = (ForumMessage)getItem(position);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View itemview = inflater.inflate(R.layout.listitem_forum,null);

        TextView txtTitle = (TextView)itemview.findViewById(R.id.txtTitle);
        TextView txtContent = (TextView)itemview.findViewById(R.id.txtContent);

        Date forumDate = new Date(message.getDateStamp());
        // Both calendars use the default time zone. Matching year and day of year means the same
        // local date, so a message at 14:07 reads "[14:07]" that day and "[03-03 14:07]" on a
        // later day.
        Calendar today = Calendar.getInstance();
        Calendar forumDay = Calendar.getInstance();
        forumDay.setTime(forumDate);

        // show the date only for messages not posted today
        if(forumDay.get(Calendar.YEAR) != today.get(Calendar.YEAR)
                || forumDay.get(Calendar.DAY_OF_YEAR) != today.get(Calendar.DAY_OF_YEAR)){
            // The hour pattern "H" has no padding, so 9:05 stays "9:05", and "dd-MM" omits the
            // year even for messages from an earlier year.
            SimpleDateFormat dateSdf = new SimpleDateFormat("dd-MM H:mm");
            txtTitle.setText("["+dateSdf.format(forumDate)+"]   "+message.getName());
        }else{
            SimpleDateFormat dateSdf = new SimpleDateFormat("H:mm");
            txtTitle.setText("["+dateSdf.format(forumDate)+"]   "+message.getName());
        }

        txtContent.setText(message.getMessage());
        return  itemview;
    }

}
