package j.f.b;

import j.StandInReactPackage;

/**
 * Stand-in for the bundled React Native storage package of the Abo screens (see
 * {@link StandInReactPackage}).
 */
public class a extends StandInReactPackage {
}
