/*
 * Tries to make a reflected member accessible and treats any runtime refusal as a no-op. A caller
 * learns of the failure only when a later reflective access on that member throws.
 */
package app.reflect;

import java.lang.reflect.AccessibleObject;

/**
 * Used from SDK level 9 on; see ReflectionAccessor.
 */
final class ModernReflectionAccessor extends ReflectionAccessor {

  /**
   * Unlike LegacyReflectionAccessor, a refusal from setAccessible does not reach the caller.
   */
  @Override public void makeAccessible(AccessibleObject ao) {
    try {
      ao.setAccessible(true);
    } catch (RuntimeException refused) {
      // the member stays inaccessible
    }
  }
}
