/*
 * Cache key made of other keys. It matches a URI when any contained key does, and it takes its
 * string from the first key. Equality and hashing follow the contained list, so two instances
 * holding equal keys in the same order are equal.
 */
package talnolor;

import android.net.Uri;

import java.util.ArrayList;

public final class MultiCacheKey implements it0 {
    public final ArrayList cacheKeys;

    public MultiCacheKey(ArrayList keys) {
        this.cacheKeys = keys;
    }

    @Override
    public final boolean a(Uri uri) {
        // Checks keys in list order and stops at the first match. An empty list returns false.
        int i = 0;
        while (true) {
            ArrayList arrayList = this.cacheKeys;
            if (i < arrayList.size()) {
                if (((it0) arrayList.get(i)).a(uri)) {
                    return true;
                }
                i++;
            } else {
                return false;
            }
        }
    }

    @Override
    public final boolean b() {
        // Returns false whatever keys are contained.
        return false;
    }

    @Override
    public final String c() {
        // Needs at least one key: with an empty list, get(0) throws IndexOutOfBoundsException.
        return ((it0) this.cacheKeys.get(0)).c();
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof MultiCacheKey) {
            return this.cacheKeys.equals(((MultiCacheKey) obj).cacheKeys);
        }
        return false;
    }

    public final int hashCode() {
        return this.cacheKeys.hashCode();
    }

    public final String toString() {
        return "MultiCacheKey:" + this.cacheKeys.toString();
    }
}
