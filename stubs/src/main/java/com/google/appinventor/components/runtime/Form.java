// Stands in for App Inventor's runtime, which loads these extensions and is not here.
package com.google.appinventor.components.runtime;

import android.app.Activity;

/** A screen: an activity that holds its components itself. */
public class Form extends Activity implements ComponentContainer {
    @Override
    public Form $form() {
        return this;
    }

    @Override
    public Activity $context() {
        return this;
    }
}
