/*
 * Starts a single marquee pass on each click; the clicked view must be a MarqueeView because it is
 * cast.
 */
package jp.co.dortelor.android.custom;

import android.view.View;

public class MarqueeStartListener implements View.OnClickListener {
	public void onClick(View v) {
		final MarqueeView view = (MarqueeView) v;
		view.setRepeatLimit(1);
		view.startMarquee();
	}
}
