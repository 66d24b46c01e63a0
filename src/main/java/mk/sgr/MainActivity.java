/*
 * Serves as the start menu: it reads the language index from shared preferences, storing 0 on
 * first run, and uses it to localize the title, the language label and the menu image. Touches on
 * the image are split into four zones, by half of the width and by height, which start the
 * announcements, citizens, routes and CO2 map screens. Every zone except routes first checks for a
 * connection and shows the internet dialog when there is none. The language dialog calls back
 * reactOnLanugageChanged, which relabels the texts and swaps the image.
 */
package mk.sgr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import mk.sgr.application.C;
import mk.sgr.application.SharedPrefs;
import mk.sgr.fragments.BasicInfoDialog;
import mk.sgr.fragments.LanguageDialog;
import mk.sgr.interfaces.OnLanguageChanged;
import mk.sgr.utils.Utils;
import mk.skopjegreenroute.R;

public class MainActivity extends FragmentActivity implements OnLanguageChanged{

    Context mContext;
    TextView txtAppTitle, txtLang;
    /**
     * onCreate also declares a local variable of the same name; both look up the same id, so this
     * field and the local refer to the same view, and this field is the one reactOnLanugageChanged
     * uses.
     */
    ImageView imgDetelina = null;
    private int langID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.activity_main_menu);
        
        this.mContext = this;
        txtAppTitle = (TextView)findViewById(R.id.txtAppTitle);
        txtLang = (TextView)findViewById(R.id.txtLang);
        
        imgDetelina = (ImageView)findViewById(R.id.imgDetelina);
        
        // On first launch no language is stored, so 0 is saved as text for the other screens to
        // read.
        if (SharedPrefs.getFromShared(getApplicationContext(), C.SHARED_LANG) == null)
        {
        	langID = 0;
            SharedPrefs.putInShared(getApplicationContext(), C.SHARED_LANG, langID + "");
        }
        else
        {
            // The stored value is parsed as an int and used as an array index, so it must be a
            // valid index into the title and lang_id arrays.
            langID = Integer.parseInt(SharedPrefs.getFromShared(getApplicationContext(), C.SHARED_LANG));
        }
        txtAppTitle.setText(getResources().getStringArray(R.array.title)[langID]);
        txtLang.setText(getResources().getStringArray(R.array.lang_id)[langID]);
        
        ImageView imgDetelina = (ImageView)findViewById(R.id.imgDetelina);
        if (langID == 1)
        {
        	// Only language 1 replaces the image; any other index keeps the image set by the
        	// layout.
        	imgDetelina.setImageDrawable(getResources().getDrawable(R.drawable.detelina_en));
        }
        
        imgDetelina.setOnTouchListener(new View.OnTouchListener() {	
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int evX = (int)event.getX();
				int evY = (int)event.getY();
				int imgWidth = v.getWidth();
				int imgHeight = v.getHeight();
				
				//left
				if (evX < imgWidth/2) {
					//top
					int tolerance = (imgHeight / 15);
					// Vertical zones on either half: the top zone ends 1/15 of the height above
					// the middle, and the bottom zone ends 1/8 of the height above the bottom. For
					// a height of 600, tolerance is 40, so y < 260 is top, y from 260 up to 524 is
					// bottom, and y of 525 or more does nothing.
					if (evY < imgHeight/2 - tolerance) {
						sgr_announcementClick();
					//bottom
					}else if(evY < imgHeight - (imgHeight/8)){
						sgr_citizensClick();
					}
					
				//right	
				}else{
					int tolerance = (imgHeight / 15);
					if(evY < imgHeight/2 - tolerance)
					{
						sgr_mapClick();
					}else if(evY < imgHeight - (imgHeight/8)){
						sgr_sensorClick();
					}
				}
				// Returning false leaves the event unconsumed, so the view's own touch handling
				// still runs after the zone check.
				return false;
			}
		});
    }
    
    public void displayBasicInfo(View view){
    	FragmentManager fm = getSupportFragmentManager();
		BasicInfoDialog dialog = new BasicInfoDialog();
		dialog.setContext(mContext);
		dialog.show(fm, C.TAG_DIALOG_BASIC_INFO);
    }

    public void sgr_announcementClick() {
        if(Utils.isConnectingToInternet(this)){
            Intent i = new Intent(getBaseContext(),
                    AnnouncementsActivity.class);
            startActivity(i);
        }
        else
        {
        	Utils.displayInternetDialog(mContext);
        }
    }
    
    /**
     * Unlike the other menu targets, the routes screen opens without checking for a connection.
     */
    public void sgr_mapClick(){
    	Intent i = new Intent(getBaseContext(),
                RoutesActivity.class);
        startActivity(i);
    }

    public void sgr_sensorClick(){
        if(Utils.isConnectingToInternet(this)){
            Intent i = new Intent(getBaseContext(),
                    ActivityCO2Map.class);
            startActivity(i);
        }
        else
        {
        	Utils.displayInternetDialog(mContext);
        }
    }

    public void sgr_citizensClick() {
        if(Utils.isConnectingToInternet(this)){
            Intent i = new Intent(getBaseContext(),
                    CitizenMapActivity.class);
            startActivity(i);
        }
        else
        {
        	Utils.displayInternetDialog(mContext);
        }
    }

    public void sgr_langClick(View view)
    {
    	FragmentManager fm = getSupportFragmentManager();
		LanguageDialog langDialog = new LanguageDialog();
		langDialog.setContext(this);
		langDialog.show(fm, "langpopup");    	
    }
	
	@Override
	public void reactOnLanugageChanged(int langId) {
		
		// The texts use the langId argument, but the image below is chosen from the stored
		// preference, so the two match only if the new index has been saved before this callback
		// runs.
		txtAppTitle.setText(getResources().getStringArray(R.array.title)[langId]);
        txtLang.setText(getResources().getStringArray(R.array.lang_id)[langId]);
        
        int lang_id = Integer.valueOf(SharedPrefs.getFromShared(getApplicationContext(), C.SHARED_LANG));
       
        if(lang_id == 1)
        {
            imgDetelina.setImageDrawable(getResources().getDrawable(R.drawable.detelina_en));
        }
        else
        {
            imgDetelina.setImageDrawable(getResources().getDrawable(R.drawable.detelina));
        }
	}	
}
