/*
 * Plain holder of an entry array, an int index array and a count.
 */
package talnolor;

public final class IndexedEntries<T> {
    public IndexedEntry<T>[] entries;
    public int[] indices;
    public int count;
}
