// Stands in for App Inventor's runtime, which loads these extensions and is not here.
package com.google.appinventor.components.runtime;

/** What every component is. */
public interface Component {
}
