// Stand-in for the Play Core 1.x in-app review API (com.google.android.play:core, not served).
package com.google.android.play.core.review;

public class ReviewInfo {
}
