package j.e.a;

import j.StandInReactPackage;

/**
 * Stand-in for the bundled React Native theme package of the Abo screens (see
 * {@link StandInReactPackage}).
 */
public class b extends StandInReactPackage {
}
