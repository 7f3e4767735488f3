/*
 * Keeps one app-wide AppComponent in a static field, built from the application by the first init
 * call.
 */
package com.di;

import com.TVPlayApplication;
import com.di.component.AppComponent;
import com.di.component.AppComponentImpl;

public class ComponentHolder {
    private static AppComponent component;

    // Null until init has been called.
    public static AppComponent getComponent() {
        return component;
    }

    public static void init(TVPlayApplication applicationContext) {
        // Later init calls keep the first component, even when passed another application.
        if (component == null) {
            AppComponent.Builder builder = AppComponentImpl.builder();
            builder.application(applicationContext);
            component = builder.build();
        }
    }

}
