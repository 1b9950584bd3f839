package j.i.a.n;

import j.StandInReactPackage;

/**
 * Stand-in for the bundled React Native network package of the Abo screens (see
 * {@link StandInReactPackage}).
 */
public class d extends StandInReactPackage {
}
