/*
 * Carries a floating view, its icon image and its pixel size to FloatBallView and MenuFloatView,
 * which size and re-add the view from these fields.
 */
package app.floatball.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class FloatViewInfo {

    public int width;
    public int height;

    public View view;
    public ImageView icon;


    public enum AnchorPosition {
        LEFT_TOP(51), LEFT_CENTER(19), LEFT_BOTTOM(83), RIGHT_TOP(53), RIGHT_CENTER(21), RIGHT_BOTTOM(85);

        AnchorPosition(int gravity) {
        }
    }

    /**
     * Height comes before width in the argument list.
     */
    public FloatViewInfo(int height, int width, View view, ImageView icon, LinearLayout parent, AnchorPosition anchor, int count) {
        this.height = height;
        this.view = view;
        this.icon = icon;
        this.width = width;
    }
}
