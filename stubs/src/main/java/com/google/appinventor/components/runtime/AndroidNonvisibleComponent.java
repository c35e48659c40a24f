// Stands in for App Inventor's runtime, which loads these extensions and is not here.
package com.google.appinventor.components.runtime;

/** A component with nothing on screen, living on a form. */
public abstract class AndroidNonvisibleComponent implements Component {
    protected final Form form;

    protected AndroidNonvisibleComponent(Form form) {
        this.form = form;
    }
}
