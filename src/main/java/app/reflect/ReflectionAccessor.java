/*
 * Picks one process-wide accessor when the class loads, based on the Android SDK level: below 9 it
 * uses the legacy accessor, otherwise ModernReflectionAccessor. getInstance always returns that
 * same object.
 */
package app.reflect;

import android.os.Build;

import java.lang.reflect.AccessibleObject;

public abstract class ReflectionAccessor {
  private static final ReflectionAccessor INSTANCE =
      Build.VERSION.SDK_INT < 9 ? new LegacyReflectionAccessor() : new ModernReflectionAccessor();

  public abstract void makeAccessible(AccessibleObject ao);

  public static ReflectionAccessor getInstance() {
    return INSTANCE;
  }
}
