/*
 * Plain data holder with public fields and only an empty constructor.
 */
package com.b.a.c.a.a;

public class d
{

    public d()
    {
    }

    public e b;
    public b e[];
    public f c[];
    public a_2 d[];
    public c_2 f;
    public long a;
}
