package mk.sgr.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import mk.sgr.application.C;
import mk.sgr.utils.Utils;
import mk.skopjegreenroute.R;

/**
 * Shows the app's info, or, when shown with the tag C.TAG_DIALOG_CO2_INFO, what the shades of the
 * CO2 circles mean. Texts follow the stored language.
 */
public class BasicInfoDialog extends DialogFragment {

	/**
	 * One value from each band of Utils.calculateCO2color: up to 400, 401-700, 701-1000,
	 * 1001-2500 and above 2500 ppm.
	 */
	private static final int[] CO2_BAND_VALUES = { 400, 700, 1000, 2500, 2501 };
	private static final int[] CO2_BAND_TEXTS = { R.array.dialog_co2_band_1,
			R.array.dialog_co2_band_2, R.array.dialog_co2_band_3,
			R.array.dialog_co2_band_4, R.array.dialog_co2_band_5 };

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
		View view = inflater.inflate(R.layout.dialog_basic_info, container, false);
		int langId = Utils.getLangIdFromShared(mContext);

		TextView txtBasicInfo = (TextView) view.findViewById(R.id.txtBasicInfo);
		LinearLayout layCo2Bands = (LinearLayout) view.findViewById(R.id.layCo2Bands);
		Button btnOk = (Button) view.findViewById(R.id.btnBasicInfoOk);

		if (C.TAG_DIALOG_CO2_INFO.equals(getTag())) {
			getDialog().setTitle(mContext.getResources().getStringArray(R.array.co2)[langId]);
			txtBasicInfo.setText(mContext.getResources().getStringArray(R.array.dialog_co2_info)[langId]);
			// One row per band, its swatch the band's shade laid over white, as the circle looks
			// on the map.
			int size = (int) (24 * mContext.getResources().getDisplayMetrics().density);
			for (int i = 0; i < CO2_BAND_VALUES.length; i++) {
				Drawable swatch = new LayerDrawable(new Drawable[] {
						new ColorDrawable(Color.WHITE),
						new ColorDrawable(Color.parseColor(Utils.calculateCO2color(CO2_BAND_VALUES[i]))) });
				swatch.setBounds(0, 0, size, size);
				TextView row = new TextView(mContext);
				row.setCompoundDrawables(swatch, null, null, null);
				row.setCompoundDrawablePadding(size / 2);
				row.setPadding(0, size / 6, 0, size / 6);
				row.setText(mContext.getResources().getStringArray(CO2_BAND_TEXTS[i])[langId]);
				layCo2Bands.addView(row);
			}
		} else {
			getDialog().setTitle(mContext.getResources().getStringArray(R.array.title)[langId]);
			txtBasicInfo.setText(mContext.getResources().getStringArray(R.array.dialog_app_info)[langId]);
			layCo2Bands.setVisibility(View.GONE);
		}

		btnOk.setText(mContext.getResources().getStringArray(R.array.ok)[langId]);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BasicInfoDialog.this.dismiss();
			}
		});
		return view;
	}
}
