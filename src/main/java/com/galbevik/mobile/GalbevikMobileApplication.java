/*
 * Supplies the typeface for the app's text, which getTypeface always returns as the platform
 * default, with no per-app font state.
 */
package com.galbevik.mobile;

import android.app.Application;
import android.graphics.Typeface;

/**
 * The application object; screens and adapters take their text typeface from it.
 */
public class GalbevikMobileApplication extends Application {

    public Typeface getTypeface() {
        return Typeface.DEFAULT;
    }

}
