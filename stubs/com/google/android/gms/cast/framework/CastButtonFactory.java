// Stand-in for com.google.android.gms.cast.framework.CastButtonFactory (Google Cast SDK). The menu
// item becomes the cast button: a tap starts a session on the stand-in receiver, the next tap
// ends it. The click listener runs before the activity's onOptionsItemSelected and consumes the tap.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

public final class CastButtonFactory {

    private CastButtonFactory() {
    }

    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        final Context appContext = context.getApplicationContext();
        MenuItem item = menu.findItem(menuResourceId);
        if (item == null) {
            throw new IllegalArgumentException("menu has no item " + menuResourceId);
        }
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                CastContext.getSharedInstance(appContext).getSessionManager().toggleSession();
                return true;
            }
        });
        return item;
    }
}
