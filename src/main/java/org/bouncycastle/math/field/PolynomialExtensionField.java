/*
 * An extension field that also exposes its minimal polynomial.
 */
package org.bouncycastle.math.field;

public interface PolynomialExtensionField
    extends ExtensionField
{
    Polynomial getMinimalPolynomial();
}
