// Stand-in for Crashlytics (not served): the crash reporting kit, reporting nothing.
package com.crashlytics.android;

public class Crashlytics {
}
