// Stand-in for the Google Maps Android API class SupportMapFragment, for running under Robolectric.
// Shows a plain view in place of the map; a long click on it reaches the map's long-click listener.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new MapView(getActivity(), getMap());
	}

	public GoogleMap getMap() {
		if (getActivity() == null) return null;
		if (map == null) map = new GoogleMap(getActivity());
		return map;
	}

	static class MapView extends View {

		private final GoogleMap map;
		private float downX = Float.NaN;
		private float downY = Float.NaN;

		MapView(Context context, GoogleMap map) {
			super(context);
			this.map = map;
			setBackgroundColor(0xFFE8E6DF);
			setLongClickable(true);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
				downX = event.getX();
				downY = event.getY();
			}
			return super.onTouchEvent(event);
		}

		// Without a remembered touch the long click falls on the centre.
		@Override
		public boolean performLongClick() {
			float x = Float.isNaN(downX) ? getWidth() / 2f : downX;
			float y = Float.isNaN(downY) ? getHeight() / 2f : downY;
			boolean handled = map.longClick(x - getWidth() / 2f, y - getHeight() / 2f);
			return super.performLongClick() || handled;
		}
	}
}
