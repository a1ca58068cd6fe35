// Stand-in for the kit that myApplication hands to the crash-reporting library (a.a.a.a.c_2).
package com.b.a;

public class a_2 {
}
