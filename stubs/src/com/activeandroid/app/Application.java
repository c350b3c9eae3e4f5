// Small working replacement for ActiveAndroid, written for this project (not the original library).
package com.activeandroid.app;

import com.activeandroid.ActiveAndroid;

/** Application that opens the app's database when it is created. */
public class Application extends android.app.Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ActiveAndroid.initialize(this);
    }
}
