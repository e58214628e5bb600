/*
 * Steps an Android Scroller frame by frame on a ScrollHost, reports each movement as an old-to-new
 * position pair, and signals the host once the scroll ends.
 */
package app.floatball.view;

import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

public class FlingRunnable implements Runnable {

    public Scroller scroller;
    public ScrollHost host;

    /**
     * Position from the previous frame; callers set these to the scroll's start values.
     */
    public int lastX, lastY;


    public FlingRunnable(ScrollHost host) {
        this.host = host;
        this.scroller = new Scroller(host.getContext(), new LinearInterpolator());
    }

    /**
     * Reposts itself while computeScrollOffset reports movement, then removes any queued copy and
     * calls onScrollFinished; exceptions are swallowed.
     */
    @Override
    public void run() {
        try {
            if (scroller.computeScrollOffset()) {
                int newX = scroller.getCurrX();
                int newY = scroller.getCurrY();
                host.onScrollChanged(lastX, lastY, newX, newY);
                host.post(this);
                lastX = newX;
                lastY = newY;
            } else {
                host.removeCallbacks(this);
                host.onScrollFinished();
            }
        } catch (Exception e) {
        }
    }

}
