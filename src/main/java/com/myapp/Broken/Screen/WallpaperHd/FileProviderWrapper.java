/*
 * Adds no behaviour to FileProvider; it only provides a separate class name.
 */
package com.myapp.Broken.Screen.WallpaperHd;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {}
