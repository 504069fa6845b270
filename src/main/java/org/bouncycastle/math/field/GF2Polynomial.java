/*
 * Holds the exponents of a polynomial's nonzero terms over GF(2). The array is copied on
 * construction and on every read, so callers can never change an instance. equals and hashCode
 * compare array contents. getDegree returns the last entry, so the highest exponent must come
 * last.
 */
package org.bouncycastle.math.field;

import org.bouncycastle.util.Arrays;

class GF2Polynomial
    implements Polynomial
{
    protected final int[] exponents;

    GF2Polynomial(int[] exponents)
    {
        this.exponents = Arrays.clone(exponents);
    }

    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof GF2Polynomial))
        {
            return false;
        }
        GF2Polynomial other = (GF2Polynomial)o;
        return Arrays.areEqual(exponents, other.exponents);
    }

    public int hashCode()
    {
        return Arrays.hashCode(exponents);
    }

    public int[] getExponentsPresent()
    {
        return Arrays.clone(exponents);
    }

    public int getDegree()
    {
        // An empty exponent array makes this throw an ArrayIndexOutOfBoundsException.
        return exponents[exponents.length - 1];
    }
}
