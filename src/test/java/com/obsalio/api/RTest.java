/*
 * Checks that R.init fills every field of R's nested classes with an id the packaged resources
 * know. Arrays must hold nonzero attr ids in ascending order. Styleable index fields are split at
 * the first underscore into an array name and an attribute name, and must point into that array at
 * that attribute. Every other field must resolve to the resource named by its class and field. The
 * final count pins the number of fields, so adding or removing one means changing the total.
 */
package com.obsalio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Every name the code reads from {@link R} resolves to a resource of the packaged APK. */
@RunWith(RobolectricTestRunner.class)
public class RTest {

    @Test
    public void initResolvesEveryField() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        R.init(context);
        Resources res = context.getResources();
        String pkg = context.getPackageName();
        int count = 0;
        for (Class<?> kind : R.class.getClasses()) {
            for (Field field : kind.getFields()) {
                String name = kind.getSimpleName() + "." + field.getName();
                // int[] fields are styleable attribute arrays; every other field holds a single
                // int.
                if (field.getType() == int[].class) {
                    int[] attrs = (int[]) field.get(null);
                    assertTrue(name + " is empty", attrs != null && attrs.length > 0);
                    for (int i = 0; i < attrs.length; i++) {
                        assertNotEquals(name + "[" + i + "] not found", 0, attrs[i]);
                        assertEquals(name + "[" + i + "]", "attr", res.getResourceTypeName(attrs[i]));
                        // Ascending order is checked because generated R attribute arrays keep it.
                        assertTrue(name + " is not ascending", i == 0 || attrs[i - 1] < attrs[i]);
                    }
                } else if (kind.getSimpleName().equals("styleable")) {
                    // For a field named A_b the array is A and the attribute is b; a name with no
                    // underscore makes indexOf return -1, and substring throws.
                    String array = field.getName().substring(0, field.getName().indexOf('_'));
                    int[] attrs = (int[]) kind.getField(array).get(null);
                    int index = field.getInt(null);
                    assertTrue(name + " out of range", index >= 0 && index < attrs.length);
                    assertEquals(name, pkg + ":attr/" + field.getName().substring(array.length() + 1),
                            res.getResourceName(attrs[index]));
                } else {
                    int id = field.getInt(null);
                    assertNotEquals(name + " not found", 0, id);
                    assertEquals(name, pkg + ":" + kind.getSimpleName() + "/" + field.getName(),
                            res.getResourceName(id));
                }
                count++;
            }
        }
        // Each field is counted once, whichever branch checked it.
        assertEquals(357, count);
    }
}
