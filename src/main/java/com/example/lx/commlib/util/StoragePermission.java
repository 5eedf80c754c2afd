/*
 * Prompts for external storage read and write permissions when write access is not yet granted,
 * logging any exception instead of throwing it.
 */
package com.example.lx.commlib.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class StoragePermission {
	private static String[] storagePermissions = { Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	public static void requestStoragePermission(Activity activity) {
		try {
			// Only WRITE is checked, but both permissions are requested together, with request
			// code 1 for the activity's result callback.
			int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (permission != PackageManager.PERMISSION_GRANTED) {
				// We don't have permission so prompt the user
				ActivityCompat.requestPermissions(activity, storagePermissions, 1);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
