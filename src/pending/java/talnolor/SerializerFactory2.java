/*
 * Factory that returns a serializer chosen by kind. Kind 0 returns the content DTO's serializer.
 * Kind 1 builds a polymorphic serializer for the sealed text DTO type and its three subclasses.
 * Any other kind returns a list-of-strings serializer.
 */
package talnolor;

import java.lang.annotation.Annotation;

import kotlin.jvm.internal.Reflection;

public final class SerializerFactory2 implements Factory {
    public final int kind;

    public SerializerFactory2(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        if (i == 0) {
            return ContentDto.Companion.serializer();
        } else if (i != 1) {
            return new ListSerializer(StringSerializer.INSTANCE);
        } else {
            // serializer for the sealed TextDto hierarchy
            ClassReference baseClass = Reflection.getOrCreateKotlinClass(HeaderContentDto.TextDto.class);
            // The subclass and serializer arrays are matched by position, so both must list the
            // subclasses in the same order.
            ClassReference[] subclasses = {Reflection.getOrCreateKotlinClass(HeaderContentDto.PlainTextDto.class),
                    Reflection.getOrCreateKotlinClass(HeaderContentDto.LinkTextDto.class),
                    Reflection.getOrCreateKotlinClass(HeaderContentDto.StyledTextDto.class)};
            ValueSerializer[] serializers = {HeaderContentDto.PlainTextDto.GeneratedSerializer.INSTANCE,
                    HeaderContentDto.LinkTextDto.GeneratedSerializer.INSTANCE,
                    HeaderContentDto.StyledTextDto.GeneratedSerializer.INSTANCE};
            // No annotations are attached to the sealed type's descriptor.
            Annotation[] annotations = new Annotation[0];
            // The first argument is the serial name of the base type.
            return new SealedTypeSerializer("de.rendavia.mobility.ticket.common.HeaderContentDto.TextDto", baseClass, subclasses, serializers, annotations);
        }
    }
}
