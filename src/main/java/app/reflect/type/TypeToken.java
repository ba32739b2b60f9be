/*
 * Captures a Java generic Type, either from the type argument of an anonymous subclass or passed
 * in directly through of(). Every path canonicalizes the type with Gson's $Gson$Types and caches
 * its raw class and hash. Equality compares canonical types, so tokens built either way for the
 * same type are equal.
 */
package app.reflect.type;

import com.google.common.base.Preconditions;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {
  final Type type;
  final Class<? super T> rawType;
  final int hashCode;

  protected TypeToken() {
    type = superclassTypeArgument(getClass());
    rawType = (Class<? super T>) $Gson$Types.getRawType(type);
    hashCode = type.hashCode();
  }

  /**
   * Given the class of an anonymous subclass such as new TypeToken<List<String>>(){}, this returns
   * List<String>; a subclass written without a type argument throws.
   */
  static Type superclassTypeArgument(Class<?> superclass) {
	    Type superclassType = superclass.getGenericSuperclass();
	    if (superclassType instanceof Class) {
	      throw new RuntimeException("Missing type parameter.");
	    }
	    ParameterizedType parameterized = (ParameterizedType) superclassType;
	    return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
  }

  public final Class<? super T> getRawType() {
    return rawType;
  }
  
  @Override
  public final boolean equals(Object o) {
    return o instanceof TypeToken
        && $Gson$Types.equals(type, ((TypeToken<?>) o).type);
  }

  @Override
  public final int hashCode() {
    return this.hashCode;
  }

  @Override
  public final String toString() {
    return $Gson$Types.typeToString(type);
  }

  public static TypeToken<?> of(Type type) {
    return new TypeToken<Object>(type);
  }
  
  public static <T> TypeToken<T> of(Class<T> type) {
	    return new TypeToken<T>(type);
  }
  
  TypeToken(Type type) {
    // A null type throws NullPointerException here, before any work is done.
    Preconditions.checkNotNull(type);
    this.type = $Gson$Types.canonicalize(type);
    this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
    this.hashCode = this.type.hashCode();
  }

  public final Type getType() {
    return type;
  }
}
