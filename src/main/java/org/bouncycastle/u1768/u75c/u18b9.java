package org.bouncycastle.u1768.u75c;

import java.math.BigInteger;

class u18b9
    implements u75c_2
{
    protected final BigInteger ᝨ;

    u18b9(BigInteger value)
    {
        this.ᝨ = value;
    }

    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof u18b9))
        {
            return false;
        }
        u18b9 other = (u18b9)o;
        return ᝨ.equals(other.ᝨ);
    }

    public int hashCode()
    {
        return ᝨ.hashCode();
    }

    public int ݜ()
    {
        return 1;
    }

    public BigInteger ᝨ()
    {
        return ᝨ;
    }
}
