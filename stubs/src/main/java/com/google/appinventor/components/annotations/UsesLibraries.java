// Stands in for App Inventor's runtime, which loads these extensions and is not here.
package com.google.appinventor.components.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** The jars a component needs packed into the app. */
@Retention(RetentionPolicy.RUNTIME)
public @interface UsesLibraries {
    String[] libraries();
}
