package com.bravera.warisshahkalam;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (see README): mvn test -Dtest=StartApp [-Dfirebase.database=FILE]. Starts the
 * launcher activity as Android does and prints every row that its list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // AppTest's @Before does not run here, so without the property the database is
        // stubs/database.json.
        ListView list = AppTest.launch().findViewById(R.id.list);
        for (int i = 0; i < list.getCount(); i++) System.out.println(list.getItemAtPosition(i));
    }
}
