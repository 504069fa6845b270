package org.bouncycastle.u1768.u75c;

public interface u1d48
{
    int[] ݜ();

    int ᝨ();
}
