/*
 * Makes reflective members accessible with a plain setAccessible(true); chosen for SDK levels
 * below 9.
 */
package app.reflect;

import java.lang.reflect.AccessibleObject;

final class LegacyReflectionAccessor extends ReflectionAccessor {

  @Override public void makeAccessible(AccessibleObject ao) {
    ao.setAccessible(true);
  }
}
