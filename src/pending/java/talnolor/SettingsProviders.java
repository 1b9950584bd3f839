/*
 * Returns a serializer by kind. Kind 0 builds a SingletonSerializer for the LanguageSettings
 * object, and every other kind returns a new CollectionSerializer of EntrySerializer elements.
 */
package talnolor;

import java.lang.annotation.Annotation;

public final class SettingsProviders implements NoArgFunction {
    public final int kind;

    public SettingsProviders(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                SettingsItem.LanguageSettings serializer = SettingsItem.LanguageSettings.INSTANCE;
                // The serial name languageSettings and a new SerialAnnotation instance are passed
                // along with the object.
                Annotation[] annotationArr = {new SettingsItem.SerialAnnotation.Impl()};
                return new SingletonSerializer<>("languageSettings", serializer, annotationArr);
            case 1:
                return new CollectionSerializer<>(EntrySerializer.INSTANCE);
            default:
                return new CollectionSerializer<>(EntrySerializer.INSTANCE);
        }
    }
}
