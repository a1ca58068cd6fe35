// Stand-in for a field type of com.b.a.c.a.a.d, from an outside library that can't be had here.
package com.b.a.c.a.a;

public class e {
}
