/*
 * Declares a class whose only constructor takes one argument and keeps nothing from it.
 */
package com.google.android.gms.measurement.a;

import d.a.a.a.c.e.tc;

@SuppressWarnings("all")
public class a_2 {
	public a_2(tc delegate) {
	}
}
