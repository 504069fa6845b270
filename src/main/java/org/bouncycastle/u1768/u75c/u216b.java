package org.bouncycastle.u1768.u75c;

public interface u216b
    extends u1768_2
{
    u1d48 ᜥ();
}
