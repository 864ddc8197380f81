/*
 * Opens the About screen under Robolectric and checks that the first view in its content frame is
 * a TextView showing the about_text string.
 */
package com.vw.mobioptical;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void aboutShowsItsLayout() {
        About about = Robolectric.buildActivity(About.class,
                new Intent(RuntimeEnvironment.getApplication(), About.class)).setup().get();
        ViewGroup content = about.findViewById(android.R.id.content);
        // Casts the first child of the content frame, so the test depends on the layout having the
        // TextView at its root.
        TextView text = (TextView) content.getChildAt(0);
        assertEquals(about.getString(R.string.about_text), text.getText().toString());
    }
}
