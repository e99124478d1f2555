/*
 * Plain JUnit tests, with no Robolectric runner, of two static helpers in CommonServices:
 * permission label matching and byte size formatting.
 */
package com.braranor.fastercharging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CommonServicesTest {
    @Test
    public void checkPermissionKnowsOnlyTheTwoLabelsIgnoringCase() {
        assertTrue(CommonServices.CheckPermission("Full Network Access"));
        assertTrue(CommonServices.CheckPermission("view network connections"));
        assertFalse(CommonServices.CheckPermission("read contacts"));
    }

    @Test
    public void getSizeFilePicksTheUnitByRange() {
        // Unit by range, traced: 512 is under 1024 and keeps the suffix K; 2048 gives 2.00 KB; 2
        // MiB gives 2.00 MB; 1.5 MiB keeps two decimals as 1.50 MB.
        assertEquals("512.00 K", CommonServices.GetSizeFile(512));
        assertEquals("2.00 KB", CommonServices.GetSizeFile(2048));
        assertEquals("2.00 MB", CommonServices.GetSizeFile(2 * 1024 * 1024));
        assertEquals("1.50 MB", CommonServices.GetSizeFile(1.5 * 1024 * 1024));
    }
}
