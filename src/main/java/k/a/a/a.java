package k.a.a;

import j.StandInReactPackage;

/**
 * Stand-in for the bundled React Native screen package of the Abo screens (see
 * {@link StandInReactPackage}).
 */
public class a extends StandInReactPackage {
}
