/*
 * Backs a spinner with a fixed array: the count is the array length, an item's id is its position,
 * and both the closed view and the drop-down rows are TextViews showing String.valueOf the item,
 * inflated from the platform's spinner layouts.
 */
package app.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** A spinner adapter over an array: each item shows getItem(position) as text. */
public class BaseListAdapter<T> extends BaseAdapter {
    public final Context context;
    /**
     * Typed Object[] rather than T[], so getItem returns Object and T only labels the adapter.
     */
    public final Object[] items;

    public BaseListAdapter(Context context, Object[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return text(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return text(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View text(int position, View convertView, ViewGroup parent, int layout) {
        // A recycled TextView is reused; otherwise the layout is inflated, and its root must be a
        // TextView for the cast.
        TextView view = convertView instanceof TextView ? (TextView) convertView
                : (TextView) LayoutInflater.from(context).inflate(layout, parent, false);
        // String.valueOf writes a null item as the text "null".
        view.setText(String.valueOf(getItem(position)));
        return view;
    }
}
