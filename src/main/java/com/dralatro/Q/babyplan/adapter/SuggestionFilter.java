/*
 * Filters the adapter's suggestion strings by case-insensitive prefix. Android's Filter runs
 * performFiltering on a worker thread and publishResults on the UI thread, where the matches
 * replace the adapter's shown list.
 */
package com.dralatro.Q.babyplan.adapter;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

class SuggestionFilter extends Filter {
	final AutoCompleteAdapter adapter;

	SuggestionFilter(AutoCompleteAdapter adapter) {
		this.adapter = adapter;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected FilterResults performFiltering(CharSequence prefix) {
		FilterResults results = new FilterResults();

		// A null or empty prefix returns a copy of every item, taken under the adapter's lock, and
		// ignores maxResults.
		if (prefix == null || prefix.length() == 0) {
			synchronized (adapter.lock) {
				ArrayList list = new ArrayList(adapter.items);
				results.values = list;
				results.count = list.size();
			}
		} else {
			String prefixString = prefix.toString().toLowerCase();

			final int count = adapter.items.size();
			final ArrayList newValues = new ArrayList(count);

			for (int i = 0; i < count; i++) {
				String item = (String) adapter.items.get(i);
				if (item.toLowerCase().startsWith(prefixString)) {
					newValues.add(item);
				}
				// The cap is checked after each add. With maxResults 3, the loop stops as soon as
				// the third match is added; zero or less never stops early.
				if (adapter.maxResults > 0
						&& newValues.size() > adapter.maxResults - 1) {
					break;
				}
			}

			results.values = newValues;
			results.count = newValues.size();
		}

		return results;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {

		adapter.filteredItems = (List) results.values;

		// An empty result invalidates the list rather than only notifying a change.
		if (results.count > 0) {
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetInvalidated();
		}
	}
}
