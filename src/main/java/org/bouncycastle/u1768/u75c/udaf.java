package org.bouncycastle.u1768.u75c;

import java.math.BigInteger;

class udaf
    implements u216b
{
    protected final u75c_2 ᝨ;
    protected final u1d48 ݜ;

    udaf(u75c_2 element, u1d48 polynomial)
    {
        this.ᝨ = element;
        this.ݜ = polynomial;
    }

    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof udaf))
        {
            return false;
        }
        udaf other = (udaf)o;
        return ᝨ.equals(other.ᝨ) && ݜ.equals(other.ݜ);
    }

    public int hashCode()
    {
        return ᝨ.hashCode() ^ org.bouncycastle.util.uf52.ᝨ(ݜ.hashCode(), 16);
    }

    public int ݜ()
    {
        return ᝨ.ݜ() * ݜ.ᝨ();
    }

    public u1d48 ᜥ()
    {
        return ݜ;
    }

    public BigInteger ᝨ()
    {
        return ᝨ.ᝨ();
    }
}
