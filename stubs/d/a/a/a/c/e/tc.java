package d.a.a.a.c.e;

/**
 * Stand-in for an obfuscated Play-services class that can't be had: the delegate that
 * com.google.android.gms.measurement.a.a_2 is constructed with. It has no behaviour.
 */
public class tc {
}
