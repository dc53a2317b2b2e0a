package com.sytenex.eltiempo.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host shim: replaces Robolectric's recording TabHost shadow with one that implements nothing, so
 * the real TabHost builds its tab widget and starts each tab's activity.
 */
@Implements(TabHost.class)
public class TabHostShim extends ShadowViewGroup {
}
