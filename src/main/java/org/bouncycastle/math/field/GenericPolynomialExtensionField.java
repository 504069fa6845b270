/*
 * Describes an extension field by its subfield and its minimal polynomial, and takes every
 * property from those two parts. The dimension is the subfield's dimension times the polynomial's
 * degree: dimension 1 and degree 8 give 8. The characteristic is the subfield's own.
 */
package org.bouncycastle.math.field;

import java.math.BigInteger;

import org.bouncycastle.util.Integers;

class GenericPolynomialExtensionField
    implements PolynomialExtensionField
{
    protected final FiniteField subfield;
    protected final Polynomial minimalPolynomial;

    GenericPolynomialExtensionField(FiniteField subfield, Polynomial polynomial)
    {
        this.subfield = subfield;
        this.minimalPolynomial = polynomial;
    }

    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof GenericPolynomialExtensionField))
        {
            return false;
        }
        GenericPolynomialExtensionField other = (GenericPolynomialExtensionField)o;
        return subfield.equals(other.subfield) && minimalPolynomial.equals(other.minimalPolynomial);
    }

    public int hashCode()
    {
        // Rotating one hash by 16 bits keeps two equal hash codes from cancelling to 0 under XOR.
        return subfield.hashCode() ^ Integers.rotateLeft(minimalPolynomial.hashCode(), 16);
    }

    public int getDimension()
    {
        return subfield.getDimension() * minimalPolynomial.getDegree();
    }

    public Polynomial getMinimalPolynomial()
    {
        return minimalPolynomial;
    }

    public BigInteger getCharacteristic()
    {
        return subfield.getCharacteristic();
    }
}
