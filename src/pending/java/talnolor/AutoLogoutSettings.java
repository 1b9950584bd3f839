package talnolor;

import kotlin.jvm.internal.Reflection;

public final class AutoLogoutSettings {
    public static final hz<Boolean> autoLogoutKey;

    static {
        kr8 kClass = Reflection.getOrCreateKotlinClass(Boolean.class);
        bs8 kType = null;
        // If the type lookup fails, kType stays null and the key is built from the class alone.
        try {
            kType = Reflection.typeOf(boolean.class);
        } catch (Throwable unused) {}
        e7h typeInfo = new e7h(kClass, kType);
        autoLogoutKey = new hz<>("AutoLogout", typeInfo);
    }
}
