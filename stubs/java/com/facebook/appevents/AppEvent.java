// Stand-in for the Facebook SDK's AppEvent (type only).
package com.facebook.appevents;

public class AppEvent {
}
