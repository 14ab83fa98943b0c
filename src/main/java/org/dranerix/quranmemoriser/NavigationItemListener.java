/*
 * Maps three drawer menu ids to activities: it starts the chosen activity from the given activity,
 * then closes the drawer at its start edge. Any other id returns false and leaves the drawer open.
 */
package org.dranerix.quranmemoriser;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.dranerix.quranmemoriser.ui.annotation.AnnotationActivity;
import org.dranerix.quranmemoriser.ui.hifz.HifzActivity;
import org.dranerix.quranmemoriser.ui.tajweed.TajweedRulesActivity;

/**
 * The main screen's drawer: each item opens its screen, then the drawer closes.
 */
public final class NavigationItemListener implements NavigationView.OnNavigationItemSelectedListener {
    public final Activity activity;
    /** The number MainActivity passes (6); nothing reads it. */
    public final int kind;
    public final DrawerLayout drawer;

    public NavigationItemListener(Activity activity, int kind, DrawerLayout drawer) {
        this.activity = activity;
        this.kind = kind;
        this.drawer = drawer;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        Class<?> screen;
        if (id == R.id.navHifz) {
            screen = HifzActivity.class;
        } else if (id == R.id.navAnnotation) {
            screen = AnnotationActivity.class;
        } else if (id == R.id.navTajweed) {
            screen = TajweedRulesActivity.class;
        } else {
            // Returning false tells NavigationView not to mark the item as selected.
            return false;
        }
        // The new screen opens on top of this one, which stays underneath; the drawer is closed
        // afterwards, so it is shut when the user comes back.
        activity.startActivity(new Intent(activity, screen));
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
