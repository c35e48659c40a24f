/*
 * An App Inventor non-visible extension that exposes device utilities as blocks: a root probe,
 * display width and height, a soft-keyboard toggle, a keep-screen-on flag and sending the app's
 * task to the background. The constructor takes the context, the activity and the system services
 * from the container once, and each block then uses them directly. The blocks share no mutable
 * state, so they can be called in any order.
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
        description = "PrinoRo is a collection of Extra Useful tools not present in AI2",
        category = ComponentCategory.EXTENSION,
        nonVisible = true,
        iconName = "https://static.wixstatic.com/media/64f6cf_16f4423a8dc041a79605de03d7d81f84~mv2.png?  dn=appyico.png")
@SimpleObject(external = true)
@UsesLibraries(libraries = "commons-lang3.jar")
public class PrinoRo extends AndroidNonvisibleComponent implements Component {
    public final static int VERSION = 6;
    private ComponentContainer container;
    private Context context;
    private static final String LOG_TAG = "PrinoRo";
    private final TelephonyManager tm;
    private final InputMethodManager imm;
    private final PackageManager pm;
    private final Activity activity;

    /**
     * Services are looked up once here so every block call reuses them; the context and the
     * activity both come from the same container context.
     */
    public PrinoRo(ComponentContainer container) {
        super(container.$form());
        this.container = container;
        context = container.$context();
        Log.d(LOG_TAG, "PrinoRo Created");
        tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        pm = context.getApplicationContext().getPackageManager();
        activity = container.$context();
    }


    @SimpleFunction(description="If your device is rooted the result is true, else false")
    public boolean RootCheck()
    {
        // Root is judged only by whether launching the "su" command succeeds; if exec throws, for
        // example because no such binary exists, the result is false.
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("su");
            return true;
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception fetching package name.", e);
            return false;
        } finally {
            // Destroying the started process keeps it from lingering; when exec failed, process is
            // still null, and the resulting exception is caught and logged so the false result
            // still returns.
            try {
                process.destroy();
            } catch (Exception e) {
                Log.e(LOG_TAG, "Exception in destroying", e);
            }
        }
    }

    @SimpleFunction(description = "The absolute width of the available display size in pixels.")
    public int GetScreenX(){
        // Both size blocks read the current resource display metrics in pixels, not
        // density-independent units.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    @SimpleFunction(description = "The absolute height of the available display size in pixels.")
    public int GetScreenY(){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    @SimpleFunction(description = "Toggle the keyboard on or off. If you use this block and the keyboard is shown then it will hide the keyboard, else it will show the keyboard.")
    public void ToggleKeyboard(){
        Log.d(LOG_TAG, "ToggleKeyboard" );
        // Passing zero for both flag sets asks for a plain toggle, so the keyboard flips from its
        // current state.
        imm.toggleSoftInput(0, 0);

    }

    @SimpleFunction(description = "Keeps Display On")
    public void KeepScreenOn(){
        // Nothing in this component clears the flag, so the screen stays on while this window is
        // shown.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @SimpleFunction(description = "Move task to back")
    public void MoveTaskToBack(){
        // Passing true moves the whole task back even when this activity is not the task's root;
        // the activity is not finished.
        activity.moveTaskToBack(true);
    }
}
