/*
 * Default modifier returns njb.a, wrapped between composer calls L and D with a fixed key.
 */
package talnolor;

public interface ModifierProvider {
    @Serializable3
    default ba8 modifier(xf8 nodeSource, rl1 composer) {
        composer.L( 1257603829 );
        njb nb = njb.a;
        composer.D( );
        return nb;
    }
}
