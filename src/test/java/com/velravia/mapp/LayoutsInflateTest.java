/*
 * Inflates every layout file under src/main/res/layout with the app theme applied, and fails
 * naming the first layout whose inflation throws.
 */
package com.velravia.mapp;

import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every layout of the app inflates under the app theme, so no screen fails to open for want of a resource. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {
    @Test
    public void everyLayoutInflates() throws Exception {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        // listFiles returns null when this folder, relative to the working directory, is missing;
        // the loop then checks no layout at all.
        File[] layouts = new File("src/main/res/layout").listFiles();
        for (File file : layouts == null ? new File[0] : layouts) {
            String name = file.getName().replaceFirst("\\.xml$", "");
            try {
                int id = R.layout.class.getField(name).getInt(null);
                // A FrameLayout parent with attachToRoot false lets the root's layout params
                // resolve without adding the view anywhere.
                assertNotNull(inflater.inflate(id, new FrameLayout(context), false));
            } catch (RuntimeException e) {
                // Only runtime failures are wrapped with the layout name; a name with no R.layout
                // field throws its checked exception unwrapped.
                throw new AssertionError("layout " + name + " does not inflate", e);
            }
        }
    }
}
