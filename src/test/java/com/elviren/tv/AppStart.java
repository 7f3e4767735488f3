package com.elviren.tv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start (not a test; surefire's default run leaves it out): starts the backend replacement,
 * launches the manifest's launcher activity with the real application, lets the app run, then
 * prints the screen it reaches and saves a PNG of it as target/start-screen.png.
 * Run it with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost.prepare();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity shown = AppHost.launch(launch, 3000);
        File png = new File("target/start-screen.png");
        AppHost.savePng(shown, png);
        System.out.println("Backend: " + AppHost.backend().url());
        System.out.println("Screen: " + shown.getClass().getName());
        System.out.println("Fragments: " + AppHost.visibleFragments(shown));
        System.out.println("Text on screen: " + AppHost.visibleTexts(shown.getWindow().getDecorView()));
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
