/*
 * Replaces Activity.getParent with a reflective read of the private mParent field on each call, so
 * a tab started inside the group reports that group as its parent.
 */
package com.norbebex.gxgqjd.activitys;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Completes Robolectric's host for ActivityGroup: a tab's getParent() is the group that started it.
 */
@Implements(Activity.class)
public class ShadowParentActivity extends ShadowActivity {

    @RealObject
    private Activity realActivity;

    @Implementation
    protected Activity getParent() {
        return ReflectionHelpers.getField(realActivity, "mParent");
    }
}
