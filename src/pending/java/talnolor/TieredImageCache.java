/*
 * Two-tier image cache behind one lock. get looks in memory first and then on disk, while put,
 * trim and getSize touch only the memory tier and clear empties both. Every operation holds the
 * lock, so operations on the two tiers never overlap.
 */
package talnolor;

public final class TieredImageCache implements ImageCache {
    public final DiskImageCache disk;
    public final Object lock;
    public final MemoryImageCache memory;

    public TieredImageCache(MemoryImageCache memoryImageCache, DiskImageCache diskImageCache) {
        this.memory = memoryImageCache;
        this.disk = diskImageCache;
        this.lock = new Object();
    }

    @Override
    public final ImageCache.Entry get(ImageCache.Key key) {
        ImageCache.Entry entry;
        synchronized (this.lock) {
            entry = this.memory.get(key);
            if (entry == null) {
                entry = this.disk.get(key);
            }
            // An entry whose image is no longer valid is removed from both tiers but is still
            // returned to this caller; the nested block locks the same monitor, which Java lets a
            // thread enter again.
            if (entry != null && !entry.image.isValid()) {
                synchronized (this.lock) {
                    this.memory.remove(key);
                    this.disk.remove(key);
                }
            }
        }
        return entry;
    }

    @Override
    public final void trim(long size) {
        synchronized (this.lock) {
            this.memory.trim(size);
            Unit unit = Unit.INSTANCE;
        }
    }

    @Override
    public final void put(ImageCache.Key key, ImageCache.Entry entry) {
        synchronized (this.lock) {
            long size = entry.image.getSize();
            // A negative size raises IllegalStateException before anything is stored; a size of
            // zero is accepted.
            if (size >= 0) {
                this.memory.put(key, entry.image, entry.meta, size);
                Unit unit = Unit.INSTANCE;
            } else {
                throw new IllegalStateException(("Image size must be non-negative: " + size).toString());
            }
        }
    }

    @Override
    public final void clear() {
        synchronized (this.lock) {
            this.memory.clear();
            this.disk.clear();
            Unit unit = Unit.INSTANCE;
        }
    }

    @Override
    public final long getSize() {
        long size;
        synchronized (this.lock) {
            size = this.memory.getSize();
        }
        return size;
    }
}
