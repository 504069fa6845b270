/*
 * Exposes a polynomial as its present exponents plus its degree.
 */
package org.bouncycastle.math.field;

public interface Polynomial
{
    int[] getExponentsPresent();

    int getDegree();
}
