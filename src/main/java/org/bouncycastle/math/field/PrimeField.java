/*
 * Describes a prime field by its characteristic alone. The dimension is always 1, and equality and
 * hashing come from the BigInteger value, so two instances built from 7 are equal.
 */
package org.bouncycastle.math.field;

import java.math.BigInteger;

class PrimeField
    implements FiniteField
{
    protected final BigInteger characteristic;

    PrimeField(BigInteger characteristic)
    {
        this.characteristic = characteristic;
    }

    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof PrimeField))
        {
            return false;
        }
        PrimeField other = (PrimeField)o;
        return characteristic.equals(other.characteristic);
    }

    public int hashCode()
    {
        return characteristic.hashCode();
    }

    public int getDimension()
    {
        return 1;
    }

    public BigInteger getCharacteristic()
    {
        return characteristic;
    }
}
