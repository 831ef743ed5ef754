/*
 * Static helpers shared by the list adapters: a count that tolerates null, a positional lookup and
 * a per-row cache of child views.
 */
package com.galtalix.adapter;

import java.util.List;

import android.util.SparseArray;
import android.view.View;

/**
 * Shared parts of the list adapters. getView finds a child of a row once and keeps it in a
 * SparseArray held as the row's tag, so recycled rows skip findViewById.
 */
public class AdapterUtils {

	public static int getCount(List<?> list) {
		// A null list counts as 0 rows, so an adapter given no data shows an empty list.
		return list == null ? 0 : list.size();
	}

	public static <T> T getItem(List<T> list, int position) {
		// Throws on a null list or an out-of-range position.
		return list.get(position);
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T getView(View convertView, int id) {
		// The row's tag is taken over for the cache, so the same row must not use setTag for
		// anything else.
		SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			convertView.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = convertView.findViewById(id);
			// An id that is not found caches null, so the lookup runs again on the next call.
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}

}
