package com.fenralia.xszs.upgrade;

import android.support.v4.content.FileProvider;

/**
 * The app's FileProvider; its authority is this class's name (manifest), its paths
 * res/xml/upgrade_file_paths.xml.
 */
public class UpgradeFileProvider extends FileProvider {
}
