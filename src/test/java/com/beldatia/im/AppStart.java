package com.beldatia.im;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): launches the app as Android does, against the backend replacement,
 * and saves a screenshot of the first screen a user sees to target/screens/start.png.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity shown = Host.launch();
        System.out.println("Shown: " + shown.getClass().getName() + " -> "
                + Host.screenshot(shown, "start").getAbsolutePath());
    }
}
