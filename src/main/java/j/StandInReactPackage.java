/*
 * Implements ReactPackage with empty lists of native modules and view managers. A class that
 * extends it can be registered with React Native without adding anything to the bridge. Its
 * subclasses declare no members of their own.
 */
package j;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in (see README) for the React Native community packages that the Abo screens register
 * under shortened names (j.e.a.b, j.f.a.c_2, ..., k.a.a.a): what they are is hidden behind those
 * names and no registry serves them as a library, so each stands in as a package that adds no
 * native modules and no views. Only the Abo JavaScript bundle, which can't run here, calls them.
 */
public abstract class StandInReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Collections.emptyList is immutable, so no caller can add modules to it.
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
