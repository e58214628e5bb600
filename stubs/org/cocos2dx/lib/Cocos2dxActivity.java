// Stand-in for the Cocos2d-x engine's activity (the host engine is not part of this build).
// Written from this project's callers only.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    /** The plain game view; it is the content view, so addContentView adds over it. */
    public FrameLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
        // Unlike the engine's activity, no GL surface view is added to this layout.
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
    }
}
