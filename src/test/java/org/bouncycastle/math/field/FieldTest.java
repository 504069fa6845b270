/*
 * Checks equality, hashing and accessors of GF2Polynomial, PrimeField and
 * GenericPolynomialExtensionField. The polynomial keeps its own copy of the exponents and hands
 * out a fresh copy on each call. The prime field hashes like its characteristic. The extension
 * field combines both hashes, reports the subfield's characteristic and has a dimension equal to
 * the polynomial's degree.
 */
package org.bouncycastle.math.field;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;

import org.bouncycastle.util.Arrays;
import org.junit.Test;

import java.math.BigInteger;

public class FieldTest {

    @Test
    public void fieldsCompareHashAndReportCharacteristicAndDimension() {
        int[] exponents = {0, 1, 4};
        GF2Polynomial poly = new GF2Polynomial(exponents);
        // Changing the caller's array after construction must leave the polynomial as x^4 + x + 1.
        exponents[2] = 9;
        assertEquals(4, poly.getDegree());
        assertArrayEquals(new int[]{0, 1, 4}, poly.getExponentsPresent());
        // Each call returns a new array, so callers cannot change the polynomial through the
        // result.
        assertNotSame(poly.getExponentsPresent(), poly.getExponentsPresent());
        assertEquals(new GF2Polynomial(new int[]{0, 1, 4}), poly);
        assertNotEquals(new GF2Polynomial(new int[]{0, 1, 3}), poly);
        assertEquals(Arrays.hashCode(new int[]{0, 1, 4}), poly.hashCode());

        PrimeField prime = new PrimeField(BigInteger.TWO);
        assertEquals(new PrimeField(BigInteger.TWO), prime);
        assertNotEquals(new PrimeField(BigInteger.ONE), prime);
        assertEquals(BigInteger.TWO.hashCode(), prime.hashCode());
        assertEquals(1, prime.getDimension());

        GenericPolynomialExtensionField ext = new GenericPolynomialExtensionField(prime, poly);
        assertEquals(new GenericPolynomialExtensionField(new PrimeField(BigInteger.TWO), new GF2Polynomial(new int[]{0, 1, 4})), ext);
        assertNotEquals(new GenericPolynomialExtensionField(prime, new GF2Polynomial(new int[]{0, 1, 3})), ext);
        // The hash is the prime field's hash XOR the polynomial's hash rotated left by 16 bits.
        assertEquals(prime.hashCode() ^ Integer.rotateLeft(poly.hashCode(), 16), ext.hashCode());
        assertEquals(BigInteger.TWO, ext.getCharacteristic());
        // The dimension 4 matches the degree of x^4 + x + 1.
        assertEquals(4, ext.getDimension());
        assertEquals(poly, ext.getMinimalPolynomial());
    }
}
