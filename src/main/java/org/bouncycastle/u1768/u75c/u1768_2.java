package org.bouncycastle.u1768.u75c;

public interface u1768_2
    extends u75c_2
{
}
