package org.bouncycastle.u1768.u75c;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

import java.math.BigInteger;
import java.util.Arrays;

public class FieldTest {

    @Test
    public void fieldsCompareHashAndReportCharacteristicAndDimension() {
        int[] exponents = {0, 1, 4};
        uf52 poly = new uf52(exponents);
        exponents[2] = 9;
        assertEquals(4, poly.ᝨ());
        assertArrayEquals(new int[]{0, 1, 4}, poly.ݜ());
        assertNotSame(poly.ݜ(), poly.ݜ());
        assertEquals(new uf52(new int[]{0, 1, 4}), poly);
        assertNotEquals(new uf52(new int[]{0, 1, 3}), poly);
        assertEquals(Arrays.hashCode(new int[]{0, 1, 4}), poly.hashCode());

        u18b9 prime = new u18b9(BigInteger.TWO);
        assertEquals(new u18b9(BigInteger.TWO), prime);
        assertNotEquals(new u18b9(BigInteger.ONE), prime);
        assertEquals(BigInteger.TWO.hashCode(), prime.hashCode());
        assertEquals(1, prime.ݜ());

        udaf ext = new udaf(prime, poly);
        assertEquals(new udaf(new u18b9(BigInteger.TWO), new uf52(new int[]{0, 1, 4})), ext);
        assertNotEquals(new udaf(prime, new uf52(new int[]{0, 1, 3})), ext);
        assertEquals(prime.hashCode() ^ Integer.rotateLeft(poly.hashCode(), 16), ext.hashCode());
        assertEquals(BigInteger.TWO, ext.ᝨ());
        assertEquals(4, ext.ݜ());
        assertEquals(poly, ext.ᜥ());
    }
}
