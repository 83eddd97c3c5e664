/*
 * Inflates each layout and menu found by reflection on R.layout and R.menu against a bare
 * Activity, so a broken resource fails the test under its field name.
 */
package obtaVik.view;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MenuInflater;

import com.obtavik.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/** Every layout and menu that aapt put into R inflates. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void everyLayoutAndMenuInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        MenuInflater menus = new MenuInflater(activity);
        for (Field f : R.layout.class.getFields())
            assertNotNull(f.getName(), inflater.inflate(f.getInt(null), null));
        for (Field f : R.menu.class.getFields()) {
            // A new RoboMenu for each resource makes size() count only that menu's items.
            RoboMenu menu = new RoboMenu(activity);
            menus.inflate(f.getInt(null), menu);
            assertTrue(f.getName(), menu.size() > 0);
        }
        // The lower bounds keep the loops meaningful: with no fields found, they would pass while
        // checking nothing.
        assertTrue(R.layout.class.getFields().length >= 51);
        assertTrue(R.menu.class.getFields().length >= 14);
    }
}
