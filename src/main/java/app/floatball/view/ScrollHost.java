/*
 * Callbacks and View methods that FlingRunnable needs from the view it animates.
 */
package app.floatball.view;

import android.content.Context;

public interface ScrollHost {

    void onScrollFinished();

    void onScrollChanged(int oldX, int oldY, int newX, int newY);

    Context getContext();

    boolean post(Runnable action);

    boolean removeCallbacks(Runnable action);

}
