package com.sytenex.eltiempo.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/**
 * Host shim: replaces Robolectric's recording TabActivity shadow with one that implements nothing,
 * so the real TabActivity finds its TabHost and sets it up with the LocalActivityManager.
 */
@Implements(TabActivity.class)
public class TabActivityShim extends ShadowActivityGroup {
}
