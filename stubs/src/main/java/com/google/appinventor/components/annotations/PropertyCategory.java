// Stands in for App Inventor's runtime, which loads these extensions and is not here.
package com.google.appinventor.components.annotations;

/** Where the designer lists a property. */
public enum PropertyCategory {
    BEHAVIOR
}
