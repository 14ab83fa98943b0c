/*
 * Shows a setting's current choice in the closed spinner as one TextView, with the title before
 * the item and the icon at its start. The open list uses the plain drop-down layout set in the
 * constructor, because only getView is overridden.
 */
package playback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * A spinner adapter for the audio settings: the closed spinner shows an icon and "title: choice",
 * the drop-down list the choices.
 */
public class IconSpinnerAdapter extends ArrayAdapter<String> {
    private final String title;
    private final int icon;

    public IconSpinnerAdapter(Context context, String[] items, String title, int icon) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.title = title;
        this.icon = icon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView; otherwise the spinner item layout is
        // inflated and its root is cast to TextView.
        TextView view = convertView instanceof TextView ? (TextView) convertView
                : (TextView) LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_item, parent, false);
        view.setText(title + ": " + getItem(position));
        // Relative bounds put the icon on the start side, so it moves to the right for
        // right-to-left text.
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0);
        return view;
    }
}
