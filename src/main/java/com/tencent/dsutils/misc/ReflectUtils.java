/*
 * Finds and calls public methods or declared constructors reflectively, either by exact parameter
 * types or by loosening the match at a single argument position. The invoke methods resolve a
 * target through their private get counterparts. They return null when lookup fails or the call
 * throws one of the caught reflection exceptions, printing its stack trace. With a negative match
 * index lookup is exact; otherwise candidates are ranked as exact, assignable or primitive-wrapper
 * matches at that index.
 */
package com.tencent.dsutils.misc;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ReflectUtils {
  /**
   * Always passes index -1, so only a public method whose parameter types equal parameterTypes
   * exactly is found.
   */
  public static Object invokeMethod(final Object obj, String methodName,
                                    final Object[] args, Class<?>... parameterTypes) {
    return invokeAppropriateMethod(obj, methodName, args, -1,
            parameterTypes);
  }

  /**
   * args must line up with the chosen method's parameters; a null obj returns null before any
   * lookup.
   */
  public static Object invokeAppropriateMethod(final Object obj,
                                               String methodName, final Object[] args, int matchArgIndex,
                                               Class<?>... parameterTypes) {
    if (obj == null) {
      return null;
    }

    try {
      Method method = getAppropriateMethod(
              obj.getClass(), methodName, matchArgIndex, parameterTypes);
      if(method != null) {
        return method.invoke(obj, args);
      }
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    }

    return null;
  }

  private static Method getAppropriateMethod(Class<?> clazz,
                                             String methodName, int matchArgIndex,
                                             Class<?>... parameterTypes) {
    // getMethod finds public methods, inherited ones included, and needs exact parameter types.
    if (matchArgIndex < 0) {
      try {
        return clazz.getMethod(methodName, parameterTypes);
      } catch (NoSuchMethodException e) {
        e.printStackTrace();
        return null;
      }
    }

    // Three buckets rank candidates by how the parameter at matchArgIndex fits; earlier buckets
    // win when several methods qualify.
    List<Method> matchFullList = new ArrayList<>();
    List<Method> matchList = new ArrayList<>();
    List<Method> matchPrimitiveList = new ArrayList<>();
    for (Method method : clazz.getMethods()) {
      if (method.getName().equals(methodName)) {
        Class<?>[] methodParamTypes = method.getParameterTypes();
        if (methodParamTypes.length == parameterTypes.length) {
          boolean allMatch = true;
          // If matchArgIndex is at or past the parameter count, no position ever picks a bucket,
          // targetList stays null and nothing is kept.
          List<Method> targetList = null;
          for (int i = 0; i < methodParamTypes.length; i++) {
            Class<?> paramMethodClass = methodParamTypes[i];
            Class<?> paramNeedClass = parameterTypes[i];
            if (i == matchArgIndex) {
              if (paramMethodClass.equals(paramNeedClass)) {
                targetList = matchFullList;
              } else if (paramMethodClass.isAssignableFrom(paramNeedClass)) {
                targetList = matchList;
              } else if (paramMethodClass.isPrimitive()
                      && PrimitiveTypeUtils.wrap(paramMethodClass).equals(
                      paramNeedClass)) {
                // The primitive cases accept either side being primitive when
                // PrimitiveTypeUtils.wrap of it equals the other side's type.
                targetList = matchPrimitiveList;
              } else if (paramNeedClass.isPrimitive()
                      && PrimitiveTypeUtils.wrap(paramNeedClass).equals(
                      paramMethodClass)) {
                targetList = matchPrimitiveList;
              } else {
                allMatch = false;
              }
            } else {
              // Every position other than matchArgIndex must be the identical class; subtypes are
              // not accepted there.
              if (!paramMethodClass.equals(paramNeedClass)) {
                allMatch = false;
              }
            }
            if (!allMatch) {
              break;
            }
          }
          // only keep candidates whose other parameters all match exactly
          if (allMatch && targetList != null) {
            targetList.add(method);
          }
        }
      }
    }

    // Within a bucket the first method found wins; getMethods returns methods in no particular
    // order, so ties between overloads are not stable across runtimes.
    if (!matchFullList.isEmpty()) {
      return matchFullList.get(0);
    }

    if (!matchList.isEmpty()) {
      return matchList.get(0);
    }

    if (!matchPrimitiveList.isEmpty()) {
      return matchPrimitiveList.get(0);
    }

    return null;
  }

  /**
   * Mirrors invokeAppropriateMethod for constructors; a null clazz or a failed lookup gives null.
   */
  public static <T> T invokeAppropriateConstructor(Class<T> clazz,
                                                   Object[] args, int matchArgIndex, Class<?>... parameterTypes) {
    if (clazz == null) {
      return null;
    }

    try {
      Constructor<T> constructor = getAppropriateConstructor(clazz,
              matchArgIndex, parameterTypes);
      if(constructor != null) {
        // Declared constructors may be private or protected, so access checks are switched off
        // before newInstance.
        constructor.setAccessible(true);
        return constructor.newInstance(args);
      }
    } catch (InstantiationException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    }

    return null;
  }

  @SuppressWarnings("unchecked")
  private static <T> Constructor<T> getAppropriateConstructor(
          Class<T> clazz, int matchArgIndex, Class<?>... parameterTypes) {
    // getDeclaredConstructor only sees constructors declared on clazz itself, of any visibility,
    // with exact types.
    if (matchArgIndex < 0) {
      try {
        return clazz.getDeclaredConstructor(parameterTypes);
      } catch (NoSuchMethodException e) {
        e.printStackTrace();
        return null;
      }
    }

    List<Constructor<T>> matchFullList = new ArrayList<>();
    List<Constructor<T>> matchList = new ArrayList<>();
    List<Constructor<T>> matchPrimitiveList = new ArrayList<>();
    // Same three-bucket ranking as getAppropriateMethod, but no name filter is needed since every
    // constructor is a candidate.
    for (Constructor<?> constructor : clazz.getDeclaredConstructors()) {
      Class<?>[] constructorParamTypes = constructor.getParameterTypes();
      if (constructorParamTypes.length == parameterTypes.length) {
        boolean allMatch = true;
        List<Constructor<T>> targetList = null;
        for (int i = 0; i < constructorParamTypes.length; i++) {
          Class<?> paramMethodClass = constructorParamTypes[i];
          Class<?> paramNeedClass = parameterTypes[i];
          if (i == matchArgIndex) {
            if (paramMethodClass.equals(paramNeedClass)) {
              targetList = matchFullList;
            } else if (paramMethodClass.isAssignableFrom(paramNeedClass)) {
              targetList = matchList;
            } else if (paramMethodClass.isPrimitive()
                    && PrimitiveTypeUtils.wrap(paramMethodClass).equals(
                    paramNeedClass)) {
              targetList = matchPrimitiveList;
            } else if (paramNeedClass.isPrimitive()
                    && PrimitiveTypeUtils.wrap(paramNeedClass).equals(
                    paramMethodClass)) {
              targetList = matchPrimitiveList;
            } else {
              allMatch = false;
            }
          } else {
            if (paramMethodClass.equals(paramNeedClass)) {
            } else {
              allMatch = false;
            }
          }
          if (!allMatch) {
            break;
          }
        }
        // only keep candidates whose other parameters all match exactly
        if (allMatch && targetList != null) {
          // The unchecked cast holds because getDeclaredConstructors of a Class<T> only yields
          // constructors of T.
          targetList.add((Constructor<T>) constructor);
        }
      }
    }

    if (!matchFullList.isEmpty()) {
      return matchFullList.get(0);
    }

    if (!matchList.isEmpty()) {
      return matchList.get(0);
    }

    if (!matchPrimitiveList.isEmpty()) {
      return matchPrimitiveList.get(0);
    }

    return null;
  }
}
