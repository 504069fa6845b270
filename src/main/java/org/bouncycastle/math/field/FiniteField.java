/*
 * Describes a finite field only by its dimension and its characteristic.
 */
package org.bouncycastle.math.field;

import java.math.BigInteger;

public interface FiniteField
{
    int getDimension();

    BigInteger getCharacteristic();
}
