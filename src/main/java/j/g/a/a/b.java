package j.g.a.a;

import j.StandInReactPackage;

/**
 * Stand-in for the bundled React Native utility package of the Abo screens (see
 * {@link StandInReactPackage}).
 */
public class b extends StandInReactPackage {
}
