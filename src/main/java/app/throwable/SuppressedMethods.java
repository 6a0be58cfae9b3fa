package app.throwable;

import i2.e_2;

import java.lang.reflect.Method;

public abstract class SuppressedMethods {
    // Throwable.addSuppressed(Throwable) looked up by reflection, or null when it is absent.
    public static final Method addSuppressedMethod;
    static {
        Method obj;
        Method[] throwableMethods = Throwable.class.getMethods();
        e_2.d(throwableMethods, "throwableMethods");
        int length = throwableMethods.length;
        int i = 0;
        while (true) {
            // Reset on every pass, so when no method matches, the loop ends with obj still null
            // and the field becomes null.
            obj = null;
            if (i >= length) {
                break;
            }
            Method method = throwableMethods[i];
            if (e_2.a(method.getName(), "addSuppressed")) {
                Class<?>[] parameterTypes = method.getParameterTypes();
                e_2.d(parameterTypes, "it.parameterTypes");
                // Only a one-parameter overload can match; any other arity gives null, which never
                // equals Throwable.class.
                Object parameterType = parameterTypes.length == 1 ? parameterTypes[0] : null;
                if (e_2.a(parameterType, Throwable.class)) {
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
            } else if (e_2.a(throwableMethods[j].getName(), "getSuppressed")) {
                break;
            } else {
                j++;
            }
        }
    }

}
