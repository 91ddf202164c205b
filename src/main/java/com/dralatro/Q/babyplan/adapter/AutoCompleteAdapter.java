/*
 * Backs a drop-down suggestion list. The full string list is kept in items, SuggestionFilter
 * copies the matches into filteredItems, and only filteredItems drives the row count, items and
 * views. Each row shows one string with a delete icon, whose DeleteClickListener removes the entry
 * and reports it through the supplied Handler. Until the filter first publishes, filteredItems is
 * empty, so no rows show.
 */
package com.dralatro.Q.babyplan.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatro.Q.babyplan.R;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteAdapter extends BaseAdapter implements Filterable {

	/**
	 * Rows currently shown. The filter's publishResults replaces the whole list rather than
	 * editing it.
	 */
	@SuppressWarnings("rawtypes")
	List filteredItems = new ArrayList();

	ArrayList items;
	private Context context;
	private String tag = "dev-AutoCompleteAdapter";

	public AutoCompleteAdapter(Context context, ArrayList items,
			int maxResults, Handler handler) {
		this.context = context;
		this.items = items;
		this.maxResults = maxResults;
		this.handler = handler;
	}

	/**
	 * Cap on matches per prefix; zero or less means no cap. The -1 initializer runs before the
	 * constructor body, so the constructor's value always wins.
	 */
	int maxResults = -1;
	Handler handler;

	@Override
	public int getCount() {
		return filteredItems.size();
	}

	private SuggestionFilter filter;

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new SuggestionFilter(this);
		}
		return filter;
	}

	/**
	 * Guards the copy of items made when the prefix is empty.
	 */
	final Object lock = new Object();

	@Override
	public Object getItem(int pos) {
		return filteredItems.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SuggestionItemHolder holder = null;
		if (convertView == null) {
			holder = new SuggestionItemHolder(this);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.loginscene_popup_down, null);
			holder.textView = (TextView) convertView
					.findViewById(R.id.textview);
			holder.deleteButton = (ImageView) convertView
					.findViewById(R.id.delete_btn);
			convertView.setTag(holder);
		} else {
			holder = (SuggestionItemHolder) convertView.getTag();
		}
		holder.textView.setText((CharSequence) filteredItems.get(position));
		// A new listener on each bind keeps a recycled row's delete icon tied to its current
		// position.
		holder.deleteButton.setOnClickListener(new DeleteClickListener(this,
				position));
		return convertView;
	}

}
