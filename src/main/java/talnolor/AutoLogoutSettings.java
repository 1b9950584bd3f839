/*
 * Holds one shared Ktor attribute key named "AutoLogout" for a Boolean value, built once when the
 * class is loaded.
 */
package talnolor;

import io.ktor.util.AttributeKey;
import io.ktor.util.reflect.TypeInfo;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import kotlin.reflect.KType;

public final class AutoLogoutSettings {
    public static final AttributeKey<Boolean> autoLogoutKey;

    static {
        KClass kClass = Reflection.getOrCreateKotlinClass(Boolean.class);
        KType kType = null;
        try {
            // If resolving the Kotlin type throws, kType stays null and the TypeInfo carries only
            // the class.
            kType = Reflection.typeOf(boolean.class);
        } catch (Throwable unused) {}
        TypeInfo typeInfo = new TypeInfo(kClass, kType);
        autoLogoutKey = new AttributeKey<>("AutoLogout", typeInfo);
    }
}
