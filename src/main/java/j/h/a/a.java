package j.h.a;

import j.StandInReactPackage;

/**
 * Stand-in for the bundled React Native navigation package of the Abo screens (see
 * {@link StandInReactPackage}).
 */
public class a extends StandInReactPackage {
}
