/*
 * Holds the views of one explorer panel. The fields have package access and no setters, so only
 * code in this package assigns them, and public getters exist only for the title and toolbar
 * views.
 */
package jp.dortelor.filemanager;

import android.view.View;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.dortelor.android.custom.MarqueeView;

public class ExplorerViewHolder {
	View header;
	AbsListView listView;
	MarqueeView marqueeView;
	TextView titleView;
	View toolbarView;
	View emptyView;
	LinearLayout container;
	HorizontalScrollView scrollView;
	View footer;

	boolean flag = false;

	public TextView getTitleView() {
		return titleView;
	}

	public View getToolbarView() {
		return toolbarView;
	}
}
