/*
 * Checks that ResultBuilder returns exactly what was set, including the same ValueSet instance. It
 * also checks the defaults of an untouched builder: not successful, code -1, a null message, and a
 * value set of the same class that ValueSetBuilder builds.
 */
package com.bykv.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bykv.vk.openvk.api.proto.Result;
import com.bykv.vk.openvk.api.proto.ValueSet;

import org.junit.Test;

public class ResultBuilderTest {

    @Test
    public void buildGivesWhatWasSetOrTheDefaults() {
        ValueSet values = ValueSetBuilder.create().build();
        Result set = ResultBuilder.create().setSuccess(true).setCode(0).setMessage("ok").setValues(values).build();
        assertTrue(set.isSuccess());
        assertEquals(0, set.code());
        assertEquals("ok", set.message());
        assertSame(values, set.values());

        Result unset = ResultBuilder.create().build();
        assertFalse(unset.isSuccess());
        assertEquals(-1, unset.code());
        assertNull(unset.message());
        // Compares classes only, because the unset result builds its own value set and cannot be
        // the same instance.
        assertEquals(values.getClass(), unset.values().getClass());
    }
}
