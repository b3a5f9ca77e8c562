/*
 * Lists Top10 items in the platform's one-line text row, labelled with each product's name.
 */
package za.co.gardarix.mallinfo.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import model.Top10ItemModel;

/** A row per Top10 item, showing its product's name. */
public class Top10ItemsAdapter extends ArrayAdapter<Top10ItemModel> {

	public Top10ItemsAdapter(Context context, ArrayList<Top10ItemModel> items) {
		super(context, android.R.layout.simple_list_item_1, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass inflates or reuses the row and writes the item's toString into it; that
		// text is then overwritten with the product's name.
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setText(getItem(position).getProduct().getName());
		return row;
	}
}
