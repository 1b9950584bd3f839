package j.f.a;

import j.StandInReactPackage;

/**
 * Stand-in for the bundled React Native analytics package of the Abo screens (see
 * {@link StandInReactPackage}).
 */
public class c_2 extends StandInReactPackage {
}
