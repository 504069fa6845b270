/*
 * Adds no methods; it marks fields that are built over a subfield.
 */
package org.bouncycastle.math.field;

public interface ExtensionField
    extends FiniteField
{
}
