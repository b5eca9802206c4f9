// Stand-in for the Crashlytics Answers kit: handed to Fabric.with, reports nothing.
package com.crashlytics.android.answers;

/**
 * No methods, unlike the real kit.
 */
public class Answers {
}
