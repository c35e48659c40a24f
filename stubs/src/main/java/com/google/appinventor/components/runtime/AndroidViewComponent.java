// Stands in for App Inventor's runtime, which loads these extensions and is not here.
package com.google.appinventor.components.runtime;

import android.view.View;

/** A component that shows an Android view, as App Inventor's Button shows a button. */
public abstract class AndroidViewComponent implements Component {
    public abstract View getView();
}
