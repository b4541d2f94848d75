/** Stand-in for Play Core's AppUpdateType: the constants only. */
package com.google.android.play.core.install.model;

public class AppUpdateType {

    public static final int IMMEDIATE = 1;
}
