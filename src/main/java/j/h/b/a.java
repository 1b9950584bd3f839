package j.h.b;

import j.StandInReactPackage;

/**
 * Stand-in for the bundled React Native location package of the Abo screens (see
 * {@link StandInReactPackage}).
 */
public class a extends StandInReactPackage {
}
