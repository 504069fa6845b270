package org.bouncycastle.u1768.u75c;

class uf52
    implements u1d48
{
    protected final int[] ᝨ;

    uf52(int[] coefficients)
    {
        this.ᝨ = org.bouncycastle.util.u1768_2.ݜ(coefficients);
    }

    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof uf52))
        {
            return false;
        }
        uf52 other = (uf52)o;
        return org.bouncycastle.util.u1768_2.ᝨ(ᝨ, other.ᝨ);
    }

    public int hashCode()
    {
        return org.bouncycastle.util.u1768_2.ᝨ(ᝨ);
    }

    public int[] ݜ()
    {
        return org.bouncycastle.util.u1768_2.ݜ(ᝨ);
    }

    public int ᝨ()
    {
        return ᝨ[ᝨ.length - 1];
    }
}
