/*
 * Binds a list of announcements to list rows, one row per announcement. Each row's title is the
 * announcement's time as HH:mm in brackets followed by the sender name, and its body is the
 * description. The icon is chosen from the message type id, unless the sender id is 1, in which
 * case a bitmap decoded from the announcement's own icon string replaces it.
 */
package mk.sgr.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import mk.sgr.models.Announcement;
import mk.sgr.utils.Utils;
import mk.skopjegreenroute.R;

public class AnnouncementListAdapter extends BaseAdapter {

    /**
     * The list passed to the constructor is kept as given, so the count and items always follow
     * that same list object.
     */
    private ArrayList<Announcement> mAnnouncements;
    private Context context;

    public AnnouncementListAdapter(Context cont, ArrayList<Announcement> a) {
        mAnnouncements = a;
        context = cont;
    }

    @Override
    public int getCount() {
        return mAnnouncements.size();
    }

    @Override
    public Object getItem(int position) {
        return mAnnouncements.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so it changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Announcement a = (Announcement)getItem(position);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View itemview = inflater.inflate(R.layout.listitem_announcement,null);

        TextView txtTitle = (TextView)itemview.findViewById(R.id.txtTitle);
        TextView txtContent = (TextView)itemview.findViewById(R.id.txtContent);
        ImageView imgType = (ImageView)itemview.findViewById(R.id.imgType);

        // The timestamp is read as milliseconds since the epoch, and the hours and minutes come
        // out in the device's default time zone.
        Date adDate = new Date(a.getDateStamp());
        int adHours = adDate.getHours();
        // Hours and minutes below 10 get a leading zero, so 9 hours and 5 minutes print as
        // "09:05".
        String hours =  ""+adHours;
        if(adDate.getHours() < 10)
            hours = "0" + adHours;
        String mins;
        if(adDate.getMinutes() < 10)
            mins = "0" + adDate.getMinutes();
        else
            mins = "" + adDate.getMinutes();

        String datePrinted = hours + ":" + mins;

        txtTitle.setText("["+datePrinted+"]   "+a.getSenderName());
        txtContent.setText(a.getDescription());

        // Type ids 1 to 4 map to fixed drawables, and any other id leaves the image defined in the
        // layout. A sender id of 1, checked after this, overwrites whichever icon was set here.
        if(a.getMessageTypeId() == 1)  // Traffic
            imgType.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_traffic_jam));
        else if(a.getMessageTypeId() == 2)  // Construction
            imgType.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_construction));
        else if(a.getMessageTypeId() == 3)  // Closed Street
            imgType.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_closed_street));
        else if(a.getMessageTypeId() == 4)  // Car Crash
            imgType.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_car_crash));

        // custom messages
        if(a.getSenderId() == 1)
            imgType.setImageBitmap(Utils.convertStringToBitmap(a.getMessageTypeIcon()));

        return  itemview;
    }
}
