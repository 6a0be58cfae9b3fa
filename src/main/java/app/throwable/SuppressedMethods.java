/*
 * At class load, scans the public methods of Throwable for an addSuppressed taking exactly one
 * Throwable parameter and caches that Method, or null when none matches.
 */
package app.throwable;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Method;

public abstract class SuppressedMethods {
    // Throwable.addSuppressed(Throwable) looked up by reflection, or null when it is absent.
    public static final Method addSuppressedMethod;
    static {
        Method obj;
        Method[] throwableMethods = Throwable.class.getMethods();
        Intrinsics.checkNotNullExpressionValue(throwableMethods, "throwableMethods");
        int length = throwableMethods.length;
        int i = 0;
        while (true) {
            // Reset on every pass, so obj is still null when the loop runs off the end without a
            // match.
            obj = null;
            if (i >= length) {
                break;
            }
            Method method = throwableMethods[i];
            if (Intrinsics.areEqual(method.getName(), "addSuppressed")) {
                Class<?>[] parameterTypes = method.getParameterTypes();
                Intrinsics.checkNotNullExpressionValue(parameterTypes, "it.parameterTypes");
                // Any other parameter count gives null, which never equals Throwable.class, so
                // such overloads are skipped.
                Object parameterType = parameterTypes.length == 1 ? parameterTypes[0] : null;
                if (Intrinsics.areEqual(parameterType, Throwable.class)) {
                    obj = method;
                    break;
                }
            }
            i++;
        }
        addSuppressedMethod = obj;
        int methodCount = throwableMethods.length;
        int j = 0;
        while (true) {
            if (j >= methodCount) {
                break;
            } else if (Intrinsics.areEqual(throwableMethods[j].getName(), "getSuppressed")) {
                break;
            } else {
                j++;
            }
        }
    }

}
