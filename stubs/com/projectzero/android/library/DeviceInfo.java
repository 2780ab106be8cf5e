// Stand-in for the outside library com.projectzero.android.library (not served): DeviceInfo,
// the app's version name, label and a unique id, filled by XszsApplication at start.
package com.projectzero.android.library;

public class DeviceInfo {
    public static String VersionName;
    public static String AppLabelName;
    public static String UniqueId;
}
