/*
 * Adapts a list of MenuItem2 entries to rows of the menu layout. Each row shows the item's label
 * in the item's text color and carries the item's action as the row view's tag.
 */
package jp.co.dortelor.android.menu.action;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import jp.dortelor.filemanager.LayoutIds;
import jp.dortelor.filemanager.ViewIds;

public class MenuAdapter extends ArrayAdapter<MenuItem2>{

	public MenuAdapter(Context context) {
		// The same text view id is looked up again in getView, so the menu layout must contain a
		// TextView with that id.
		super(context, LayoutIds.menu, ViewIds.item_menu);
	}

	public View getView(int position, View convertView, ViewGroup parent){
		View view = super.getView(position, convertView, parent);
		MenuItem2 item = getItem(position);
		if(item!=null){
			// Only rows backed by a non-null item get a tag, label and color.
			view.setTag(item.getAction());
			TextView textView = (TextView) view.findViewById(ViewIds.item_menu);
			textView.setText(item.getLabel());
			textView.setTextColor(item.getTextColor());
		}
		return view;
	}

}
