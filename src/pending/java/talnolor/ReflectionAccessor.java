/*
 * Abstract hook for making reflective members accessible. One shared instance is chosen once, at
 * class load: the legacy accessor below SDK 9, the modern one otherwise.
 */
package talnolor;

import java.lang.reflect.AccessibleObject;

public abstract class ReflectionAccessor {
    public static final ReflectionAccessor accessor = Platform.sdkInt < 9 ? new LegacyReflectionAccessor() : new ModernReflectionAccessor();

    public abstract void makeAccessible(AccessibleObject accessibleObject);
}
