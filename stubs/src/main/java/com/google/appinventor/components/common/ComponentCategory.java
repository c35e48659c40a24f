// Stands in for App Inventor's runtime, which loads these extensions and is not here.
package com.google.appinventor.components.common;

/** The designer's palette groups. */
public enum ComponentCategory {
    EXTENSION
}
