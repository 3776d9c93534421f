/*
 * Callback receiving the open comment dialog and its non-empty text.
 */
package com.ixsara.niuniuapp.module;

import android.app.AlertDialog;

public abstract class PinglunModuleListener {
    public abstract void onPinglun(AlertDialog dialog, String pinglun);
}
