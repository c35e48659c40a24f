// Stands in for App Inventor's runtime, which loads these extensions and is not here.
package com.google.appinventor.components.runtime;

import android.app.Activity;

/** What holds components: the screen they are on, and its activity. */
public interface ComponentContainer {
    Form $form();

    Activity $context();
}
