package org.bouncycastle.u1768.u75c;

import java.math.BigInteger;

public interface u75c_2
{
    int ݜ();

    BigInteger ᝨ();
}
