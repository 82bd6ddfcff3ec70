/*
 * The same cell as UserShowBinder, registered as its own type; all behaviour is inherited
 * unchanged.
 */
package app.client.main.core.adapter.user;

import android.content.Context;

/**
 * The user cell of the home grid.
 */
public class UserShowGridBinder extends UserShowBinder {

    public UserShowGridBinder(Context context, int cornerDp) {
        super(context, cornerDp);
    }
}
