/*
 * Routes React Native's default back-press callback to goBack, so an implementer writes only
 * goBack and every back press the component leaves unhandled ends there.
 */
package talnolor;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

/**
 * A host of the Abo library that can leave its screen by the platform's back handling. React
 * Native's default back handling, for a back press that the Abo component leaves alone, is this.
 */
public interface GoBackHandler extends DefaultHardwareBackBtnHandler {
    void goBack();

    @Override
    default void invokeDefaultOnBackPressed() {
        goBack();
    }
}
