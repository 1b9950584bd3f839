package j.i.b;

import j.StandInReactPackage;

/**
 * Stand-in for the bundled React Native resource package of the Abo screens (see
 * {@link StandInReactPackage}).
 */
public class c_2 extends StandInReactPackage {
}
