package mk.sgr.slidinglayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A layer laid out over the map that is either open (shown) or closed (gone). It starts closed,
 * whatever visibility the layout gives it.
 */
public class SlidingLayer extends FrameLayout {

	private int stickTo;
	private boolean closeOnTapEnabled = true;
	private boolean opened = false;

	public SlidingLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(View.GONE);
	}

	/**
	 * The side the layer sticks to; it is only stored.
	 */
	public void setStickTo(int stickTo) {
		this.stickTo = stickTo;
	}

	public void setCloseOnTapEnabled(boolean closeOnTapEnabled) {
		this.closeOnTapEnabled = closeOnTapEnabled;
	}

	public boolean isOpened() {
		return opened;
	}

	/**
	 * smooth is accepted for the callers; the layer is shown at once.
	 */
	public void openLayer(boolean smooth) {
		opened = true;
		setVisibility(View.VISIBLE);
	}

	public void closeLayer(boolean smooth) {
		opened = false;
		setVisibility(View.GONE);
	}

	/**
	 * An open layer takes the touches that its children leave, so they do not reach the map
	 * below; with close-on-tap enabled, such a tap closes it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!opened) {
			return false;
		}
		if (closeOnTapEnabled && event.getAction() == MotionEvent.ACTION_UP) {
			closeLayer(true);
		}
		return true;
	}
}
