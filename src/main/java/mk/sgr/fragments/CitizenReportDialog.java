package mk.sgr.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import mk.sgr.interfaces.GetJSONObjectResponse;
import mk.sgr.tasks.PostMakeCitizenReport;
import mk.sgr.utils.Utils;
import mk.skopjegreenroute.R;

/**
 * Type 2 is the legend of the four message types. Any other type is the citizen report: the
 * chosen message type is posted at myLatLng, and the reply goes to the context, which must then
 * be a GetJSONObjectResponse (the citizen map).
 */
public class CitizenReportDialog extends DialogFragment {

	/**
	 * Message types 1 to 4 in order, as traffic_conditions_mk and traffic_conditions_en list them.
	 */
	private static final int[] TYPE_ICONS = { R.drawable.icon_traffic_jam,
			R.drawable.icon_construction, R.drawable.icon_closed_street,
			R.drawable.icon_car_crash };

	private Context mContext;
	private int type = 1;
	private LatLng myLatLng;

	/**
	 * Must be called before the dialog is shown, because onCreateView uses mContext.
	 */
	public void setContext(Context c) {
		this.mContext = c;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setMyLatLng(LatLng myLatLng) {
		this.myLatLng = myLatLng;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_citizen_report, container, false);
		final int langId = Utils.getLangIdFromShared(mContext);
		String[] typeNames = mContext.getResources().getStringArray(
				langId == 1 ? R.array.traffic_conditions_en : R.array.traffic_conditions_mk);
		int iconSize = (int) (32 * mContext.getResources().getDisplayMetrics().density);

		LinearLayout layLegend = (LinearLayout) view.findViewById(R.id.layLegend);
		final RadioGroup rgReportType = (RadioGroup) view.findViewById(R.id.rgReportType);
		Button btnSend = (Button) view.findViewById(R.id.btnReportSend);
		Button btnCancel = (Button) view.findViewById(R.id.btnReportCancel);

		if (type == 2) {
			getDialog().setTitle(mContext.getResources().getStringArray(R.array.dialog_legend_title)[langId]);
			for (int i = 0; i < TYPE_ICONS.length; i++) {
				TextView row = new TextView(mContext);
				row.setCompoundDrawables(icon(TYPE_ICONS[i], iconSize), null, null, null);
				row.setCompoundDrawablePadding(iconSize / 3);
				row.setPadding(0, iconSize / 6, 0, iconSize / 6);
				row.setText(typeNames[i]);
				layLegend.addView(row);
			}
			rgReportType.setVisibility(View.GONE);
			btnSend.setVisibility(View.GONE);
			btnCancel.setText(mContext.getResources().getStringArray(R.array.ok)[langId]);
		} else {
			getDialog().setTitle(mContext.getResources().getStringArray(R.array.dialog_report_title)[langId]);
			// The buttons are added in type order, so a button's index plus one is its type id.
			for (int i = 0; i < TYPE_ICONS.length; i++) {
				RadioButton rb = new RadioButton(mContext);
				rb.setCompoundDrawables(icon(TYPE_ICONS[i], iconSize), null, null, null);
				rb.setCompoundDrawablePadding(iconSize / 3);
				rb.setText(typeNames[i]);
				rgReportType.addView(rb);
			}
			((RadioButton) rgReportType.getChildAt(0)).setChecked(true);
			layLegend.setVisibility(View.GONE);
			btnSend.setText(mContext.getResources().getStringArray(R.array.dialog_send)[langId]);
			btnCancel.setText(mContext.getResources().getStringArray(R.array.forum_cancel)[langId]);

			btnSend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int typeId = rgReportType.indexOfChild(rgReportType
							.findViewById(rgReportType.getCheckedRadioButtonId())) + 1;
					PostMakeCitizenReport task = new PostMakeCitizenReport(
							String.valueOf(typeId), myLatLng.latitude,
							myLatLng.longitude, mContext);
					// Only the citizen map opens the report, and it takes the reply.
					task.setDelegate((GetJSONObjectResponse) mContext);
					task.execute();
					CitizenReportDialog.this.dismiss();
				}
			});
		}

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CitizenReportDialog.this.dismiss();
			}
		});
		return view;
	}

	private Drawable icon(int resId, int size) {
		Drawable d = mContext.getResources().getDrawable(resId);
		d.setBounds(0, 0, size, size);
		return d;
	}
}
