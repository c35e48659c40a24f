/*
 * Exposes device helpers to App Inventor blocks as a non-visible extension: a root probe, screen
 * size in pixels, a soft keyboard toggle, keeping the screen awake and sending the task to the
 * background. The constructor caches the context, system services and host activity once, and each
 * block then reads from or acts on those cached handles with no other shared state.
 */
package com.PrinoRo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.annotations.UsesLibraries;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.ComponentContainer;

@DesignerComponent(version = 1,
				   category = ComponentCategory.EXTENSION,
				   nonVisible = true,
				   description = "PrinoRo is a collection of Extra Useful tools not present in AI2",
				   iconName = "https://prinoro.example/media/appyico.png?  dn=appyico.png"
				  )

@UsesLibraries(libraries = "commons-lang3.jar")
@SimpleObject(external = true)
public class PrinoRo
extends AndroidNonvisibleComponent
implements Component {

	public static final int VERSION = 6;
	private static final String LOG_TAG = "PrinoRo";
	private ComponentContainer container;

	private Context context;
	private final TelephonyManager tm;
	private final InputMethodManager imm;
	private final PackageManager pm;
	private final Activity activity;

	public PrinoRo(ComponentContainer container) {
		super(container.$form());
		this.container = container;
		this.context = container.$context();
		Log.d(LOG_TAG, "PrinoRo Created");
		tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		pm = context.getApplicationContext().getPackageManager();
		// The same container context is stored as an Activity, so the window and task blocks below
		// need the component to be hosted by an Activity.
		activity = container.$context();
	}

	@SimpleFunction(description = "If your device is rooted the result is true, else false")
	public boolean RootCheck() {
		Process process = null;
		// Starts true and is cleared only when launching su throws, so the result tells whether an
		// su binary could be started, not whether root was granted.
		boolean isRooted = true;
		try {
			process = Runtime.getRuntime().exec("su");
		} catch (Exception e) {
			Log.e(LOG_TAG, "Exception fetching package name.", e);
			isRooted = false;
		} finally {
			try {
				// The su process is never used for anything, so it is ended at once rather than
				// left running.
				process.destroy();
			} catch (Exception e) {
				Log.e(LOG_TAG, "Exception in destroying", e);
			}
		}
		return isRooted;
	}

	@SimpleFunction(description = "The absolute width of the available display size in pixels.")
	public int GetScreenX() {
		// Values come from the current resources, so width and height swap when the device
		// rotates.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	@SimpleFunction(description = "The absolute height of the available display size in pixels.")
	public int GetScreenY() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	@SimpleFunction(description = "Toggle the keyboard on or off. If you use this block and the keyboard is shown then it will hide the keyboard, else it will show the keyboard.")
	public void ToggleKeyboard() {
		Log.d(LOG_TAG, "ToggleKeyboard");
		// Zero for both flags asks for a plain toggle with no forced or implicit show or hide
		// behaviour.
		imm.toggleSoftInput(0, 0);
	}

	@SimpleFunction(description = "Keeps Display On")
	public void KeepScreenOn() {
		// The flag stays on the window until cleared, and no block here clears it.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@SimpleFunction(description = "Move task to back")
	public void MoveTaskToBack() {
		// Passing true lets the task move back even when this activity is not its root; the
		// activity is not finished.
		activity.moveTaskToBack(true);
	}

}
