package com.admin;

import android.app.admin.DeviceAdminReceiver;

/**
 * The app's device administrator, released by the home screen before the app is uninstalled.
 */
public class MyAdmin extends DeviceAdminReceiver {
}
