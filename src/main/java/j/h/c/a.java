package j.h.c;

import j.StandInReactPackage;

/**
 * Stand-in for the bundled React Native settings package of the Abo screens (see
 * {@link StandInReactPackage}).
 */
public class a extends StandInReactPackage {
}
