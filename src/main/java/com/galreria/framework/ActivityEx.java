/*
 * Activity base that builds a FrameLayout root, makes it the WindowStack of a fresh ActivityStack,
 * and tracks whether the activity is in front. It also rebroadcasts activity results and
 * permission answers at once on the MessageBus.
 */
package com.galreria.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.galreria.framework.adapter.EventCodes;

/**
 * Activity base: its content root holds the WindowStack's pages; results and permission answers
 * go out as page events.
 */
public class ActivityEx extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        setContentView(root);
        // This replaces the global ActivityStack and empties both buses, so controllers must be
        // built after this call, because ControllerBase reads this stack in its constructor.
        ActivityStack.register(this, new WindowStack(root));
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityStack.getInstance().setActive(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityStack.getInstance().setActive(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Observers match requestCode against the codes they used, such as those in
        // PermissionCodes.
        MessageBus.getInstance().sendEvent(new PageEvent(EventCodes.ACTIVITY_RESULT,
                new ActivityResultEvent(requestCode, resultCode, data)));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MessageBus.getInstance().sendEvent(new PageEvent(EventCodes.PERMISSION_RESULT,
                new PermissionResultEvent(requestCode, permissions, grantResults)));
    }
}
