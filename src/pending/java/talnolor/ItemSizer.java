/*
 * Declares two composer-taking size queries: one returns a state object, the other a packed long.
 */
package talnolor;

@sh3
public interface ItemSizer {
    @sh3
    kxd sizeState(rl1 composer);

    @sh3
    long packedSize(rl1 composer);
}
