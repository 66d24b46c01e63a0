/*
 * Shows a splash screen with two localized labels for three seconds, then opens MainActivity and
 * closes itself. A Handler holds the delayed task, and onDestroy cancels it.
 */
package mk.sgr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.TextView;

import mk.skopjegreenroute.R;

public class ActivitySponsors extends Activity {
	
	/**
	 * Delay in milliseconds, so 3000 means three seconds.
	 */
	private static int SPLASH_TIME_OUT = 3000;
	/**
	 * Created with the activity on the main thread, so the posted Runnable runs on the UI thread.
	 */
	private Handler handler = new Handler();
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sponsors);
        
        TextView txtMakedonija = (TextView) findViewById(R.id.txtMakedonija);
        TextView txtMinZiv = (TextView) findViewById(R.id.txtZivotnaSredina);
        
        txtMakedonija.setText(getResources().getString(R.string.txtMakedonija));
        txtMinZiv.setText(getResources().getString(R.string.txtMinisterstvo));
        // onDestroy removes this callback, so leaving the splash early opens nothing.
        handler.postDelayed(new Runnable() {
 
            @Override
            public void run() {
                // This method will be executed once the timer is over
                // Start the main activity
                Intent i = new Intent(ActivitySponsors.this, MainActivity.class);
                // Calling finish right after starting MainActivity takes the splash off the back
                // stack.
                startActivity(i);
 
                // close this activity
                finish();
            }
        }, SPLASH_TIME_OUT);
    }
	
	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
}
