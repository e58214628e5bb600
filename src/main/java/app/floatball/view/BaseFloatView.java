/*
 * Abstract base that only carries one public View for subclasses.
 */
package app.floatball.view;

import android.view.View;

public abstract class BaseFloatView {
    public View view;
}
