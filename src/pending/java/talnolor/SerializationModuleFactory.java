/*
 * Each invoke builds a new dc8, registers a ModuleSerializer wrapping the stored module for
 * SerializedValue, and returns builder.b().
 */
package talnolor;

import kotlin.jvm.internal.Reflection;

public final class SerializationModuleFactory implements ij5 {
    public final DateTimeFragment module;

    public SerializationModuleFactory(DateTimeFragment module) {
        this.module = module;
    }

    @Override
    public final Object invoke() {
        dc8 builder = new dc8();
        ModuleSerializer serializer = new ModuleSerializer(module);
        builder.a(Reflection.getOrCreateKotlinClass(SerializedValue.class), serializer);
        return builder.b();
    }
}
