// Plain stand-in for the Crashlytics kit, which no registry serves: a kit that App hands to the
// Fabric stand-in (stubs/io/fabric/sdk/android/Fabric.java). It reports nothing.
package com.crashlytics.android;

/**
 * Has no members, unlike the real kit class with its static log calls.
 */
public class Crashlytics {
}
