/*
 * Checks that fixed numeric resource ids used by the code still resolve to the same string, id and
 * layout resources as the generated R constants.
 */
package com.valtavo.lib;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The code reads some resources by number: aapt must keep those numbers. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void numericIdsReachTheirResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(R.string.app_name, 0x7F140042);
        assertEquals(context.getString(R.string.app_name), context.getString(2132017218));
        // The string with this id takes one format argument, so passing "3" must yield "Servers:
        // 3".
        assertEquals("Servers: 3", context.getString(2132017770, "3"));
        assertEquals(R.id.design_bottom_sheet, 2131427618);
        assertEquals(R.layout.fragment_server_list, 2131624021);
    }
}
