package com.sytenex.eltiempo.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/**
 * Host shim: replaces Robolectric's recording TabSpec shadow with one that implements nothing, so
 * the real TabSpec keeps its indicator and content strategies.
 */
@Implements(TabHost.TabSpec.class)
public class TabSpecShim {
}
