/*
 * Keeps a graphics layer's clip and outline in step with either a clip path or a rounded
 * rectangle, and counts references between layers that draw one another. setRoundRectOutline marks
 * the geometry dirty through needsUpdate. updateOutline then pushes an Outline and a clip flag to
 * the wrapped GraphicsLayerImpl, while getOutline builds and caches a shape description of the
 * same geometry. recordContent runs drawBlock with dependency tracking switched on and drops
 * references to layers no longer drawn. removeReference and release cascade that counting,
 * discarding a layer's display list once nothing refers to it.
 */
package talnolor

import android.graphics.Outline
import android.graphics.RectF
import android.os.Build
import androidx.compose.ui.graphics.layer.GraphicsLayerImpl
import androidx.compose.ui.unit.IntSize
import kotlin.jvm.internal.Lambda

class GraphicsLayerClip(graphicsLayer: GraphicsLayerImpl) {
    @JvmField
    val layer: GraphicsLayerImpl = graphicsLayer
    @JvmField
    var clip: Boolean = false
    @JvmField
    var clipPath: PathWrapper? = null
    @JvmField
    var pendingClipPath: PathWrapper? = null
    /**
     * Set by updateOutline when the current path cannot serve as a clipping outline on this SDK;
     * reset by setRoundRectOutline.
     */
    @JvmField
    var clipUnsupported: Boolean = false
    /**
     * One Outline object reused across updates instead of being allocated each time.
     */
    @JvmField
    var outline: Outline? = null
    /**
     * Result of getOutline, kept until setRoundRectOutline clears it.
     */
    @JvmField
    var cachedOutline: ShapeOutline? = null
    @JvmField
    var shape: LayerShape? = null
    /**
     * How many other layers draw this one; release acts only when it is zero.
     */
    @JvmField
    var referenceCount: Int = 0
    @JvmField
    var hasLayer: Boolean = false
    /**
     * Reused rectangle that receives the clip path's computed bounds.
     */
    @JvmField
    var clipBounds: RectF? = null
    @JvmField
    var density: ScreenDensity = DensityDefaults.DEFAULT
    @JvmField
    var layoutDirection: LayoutDirection = LayoutDirection.Ltr
    @JvmField
    var drawBlock: Lambda<*> = DefaultDrawBlock.INSTANCE
    @JvmField
    val childrenHolder: LayerChildHolder = LayerChildHolder(this)
    @JvmField
    var layerPaint: LayerPaint? = null
    /**
     * Starts true so the first updateOutline call pushes an outline; updateOutline clears it.
     */
    @JvmField
    var needsUpdate: Boolean = true
    @JvmField
    var cornerRadius: Float = 0.0f
    /**
     * Packed offset with the x float bits in the high 32 bits and the y bits in the low 32, as
     * unpacked in updateOutline and getOutline.
     */
    @JvmField
    var outlineTopLeft: Long = 0L
    // two NaN halves mark an unset size
    @JvmField
    var outlineSize: Long = 9205357640488583168L
    @JvmField
    val childDependencies: ChildLayerTracker = ChildLayerTracker()

    /**
     * Clipping starts off on the layer to match clip's initial false.
     */
    init {
        layer.clip = false
    }

    @JvmField
    var layerTopLeft: Long = 0L
    /**
     * Layer size used for the round-rect outline whenever outlineSize still holds the unset
     * marker.
     */
    @JvmField
    var layerSize: Long = 0L
    @JvmField
    var pivot: Long = 9205357640488583168L

    /**
     * Does nothing but clear needsUpdate when no update is pending. With neither clipping nor a
     * positive shadow elevation, the layer gets no outline at all; otherwise a clip path takes
     * priority over the round-rect geometry.
     */
    fun updateOutline() {
        if (needsUpdate) {
            val clip = this.clip
            val layer = this.layer
            var outline: Outline? = null
            if (!clip && !(layer.shadowElevation > 0.0f)) {
                layer.clip = false
                layer.setOutline(null, IntSize.Zero)
            } else {
                val clipPath = this.clipPath
                if (clipPath != null) {
                    var bounds = this.clipBounds
                    if (bounds == null) {
                        bounds = RectF()
                        this.clipBounds = bounds
                    }
                    val path = clipPath.path
                    // computeBounds fills the reused clipBounds, whose rounded width and height
                    // become the outline size passed to the layer.
                    path.computeBounds(bounds, false)
                    val sdk = Build.VERSION.SDK_INT
                    val pathOutline: Outline?
                    if (sdk <= 28 && !path.isConvex) {
                        this.outline?.setEmpty()
                        clipUnsupported = true
                        pathOutline = null
                    } else {
                        var created = this.outline
                        if (created == null) {
                            created = Outline()
                            this.outline = created
                        }
                        if (sdk >= 30) {
                            created.setPath(path)
                        } else {
                            created.setConvexPath(path)
                        }
                        clipUnsupported = !created.canClip()
                        pathOutline = created
                    }
                    this.clipPath = clipPath
                    if (pathOutline != null) {
                        // Outline alpha follows the layer's current alpha, and is set only when an
                        // outline exists.
                        pathOutline.alpha = layer.alpha
                        outline = pathOutline
                    }
                    val width = Math.round(bounds.width())
                    layer.setOutline(outline, IntSize(width, Math.round(bounds.height())))
                    // If clipping was asked for but the outline cannot clip, clipping is turned
                    // off on the layer and its display list is discarded instead.
                    if (clipUnsupported && this.clip) {
                        layer.clip = false
                        layer.discardDisplayList()
                    } else {
                        layer.clip = this.clip
                    }
                } else {
                    layer.clip = this.clip
                    var roundRect = this.outline
                    if (roundRect == null) {
                        roundRect = Outline()
                        this.outline = roundRect
                    }
                    // An explicit outlineSize wins over layerSize unless it still holds the unset
                    // marker.
                    var size = SizeConversions.toFloatSize(layerSize)
                    val topLeft = this.outlineTopLeft
                    val explicitSize = this.outlineSize
                    if (explicitSize != 9205357640488583168L) {
                        size = explicitSize
                    }
                    // Example: topLeft (2.4, 3.6) and size 10 x 20 give left 2, top 4, right
                    // round(12.4) = 12 and bottom round(23.6) = 24, while the layer is told size
                    // 10 x 20. Right and bottom are rounded after adding, not built from rounded
                    // parts.
                    val xBits = (topLeft shr 32).toInt()
                    val left = Math.round(Float.fromBits(xBits))
                    val yBits = (topLeft and 0xffffffffL).toInt()
                    val top = Math.round(Float.fromBits(yBits))
                    val x = Float.fromBits(xBits)
                    val widthBits = (size shr 32).toInt()
                    val right = Math.round(Float.fromBits(widthBits) + x)
                    val y = Float.fromBits(yBits)
                    val heightBits = (size and 0xffffffffL).toInt()
                    roundRect.setRoundRect(left, top, right, Math.round(Float.fromBits(heightBits) + y), cornerRadius)
                    roundRect.alpha = layer.alpha
                    val width = Math.round(Float.fromBits(widthBits))
                    layer.setOutline(roundRect, IntSize(width, Math.round(Float.fromBits(heightBits))))
                }
            }
        }
        // Cleared on every path, including when no update was pending.
        needsUpdate = false
    }

    /**
     * Runs only for a layer that exists and that no other layer references. It drops the single
     * dependency and every dependency in the set, each losing one reference, then discards this
     * layer's display list. Each removeReference may in turn release that child.
     */
    fun release() {
        if (hasLayer && referenceCount == 0) {
            val tracker = this.childDependencies
            val dependency = tracker.dependency
            if (dependency != null) {
                dependency.removeReference()
                tracker.dependency = null
            }
            val dependencies = tracker.dependencies
            if (dependencies != null) {
                val elements = dependencies.elements
                val metadata = dependencies.metadata
                val lastIndex = metadata.size - 2
                if (lastIndex >= 0) {
                    var i = 0
                    // visit every occupied slot of the packed set, eight slots per metadata word
                    while (true) {
                        var slot = metadata[i]
                        if ((slot.inv() shl 7 and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                            // count is 8 for each word before lastIndex and 7 for the word at
                            // lastIndex. For example, with lastIndex 2, i = 0 gives 8 - 0 = 8 and
                            // i = 2 gives 8 - 1 = 7; a short word ends the walk.
                            val count = 8 - ((i - lastIndex).inv() ushr 31)
                            for (j in 0 until count) {
                                // Only a slot whose low control byte is below 128 is visited, and
                                // the byte is shifted out after each slot.
                                if ((slot and 0xffL) < 128L) {
                                    (elements[(i shl 3) + j] as GraphicsLayerClip).removeReference()
                                }
                                slot = slot shr 8
                            }
                            if (count != 8) {
                                break
                            }
                        }
                        if (i == lastIndex) {
                            break
                        }
                        i++
                    }
                }
                // Emptying the set after the walk keeps a later release from dropping those
                // references a second time.
                dependencies.clear()
            }
            layer.discardDisplayList()
        }
    }

    /**
     * Moves the current dependency and dependency set into the old slots before drawing, so
     * drawBlock starts from an empty set with trackingInProgress on. After drawing, any
     * oldDependency still set and every layer still left in oldDependencies lose one reference,
     * and the old set is cleared.
     */
    fun recordContent(drawScope: LayerDrawScope) {
        val tracker = this.childDependencies
        tracker.oldDependency = tracker.dependency
        val dependencies = tracker.dependencies
        if (dependencies != null && dependencies.isNotEmpty()) {
            var oldDependencies = tracker.oldDependencies
            if (oldDependencies == null) {
                oldDependencies = PackedSets.create()
                tracker.oldDependencies = oldDependencies
            }
            // addAll merges into an existing old set instead of replacing it.
            oldDependencies.addAll(dependencies)
            dependencies.clear()
        }
        tracker.trackingInProgress = true
        (this.drawBlock as ValueConsumer).invoke(drawScope)
        tracker.trackingInProgress = false
        val oldDependency = tracker.oldDependency
        if (oldDependency != null) {
            oldDependency.removeReference()
        }
        val oldDependencies = tracker.oldDependencies
        if (oldDependencies != null && oldDependencies.isNotEmpty()) {
            val elements = oldDependencies.elements
            val metadata = oldDependencies.metadata
            val lastIndex = metadata.size - 2
            if (lastIndex >= 0) {
                var i = 0
                // visit every occupied slot of the packed set, eight slots per metadata word
                while (true) {
                    var slot = metadata[i]
                    if ((slot.inv() shl 7 and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                        val count = 8 - ((i - lastIndex).inv() ushr 31)
                        for (j in 0 until count) {
                            if ((slot and 0xffL) < 128L) {
                                (elements[(i shl 3) + j] as GraphicsLayerClip).removeReference()
                            }
                            slot = slot shr 8
                        }
                        if (count != 8) {
                            break
                        }
                    }
                    if (i == lastIndex) {
                        break
                    }
                    i++
                }
            }
            oldDependencies.clear()
        }
    }

    /**
     * Returns the cached shape if there is one. Otherwise it returns a path outline when a clip
     * path is set, or else a rect that is rounded only when cornerRadius is positive. The result
     * is cached until setRoundRectOutline clears it. Unlike updateOutline, coordinates stay
     * unrounded floats, so topLeft (2.4, 3.6) with size 10 x 20 gives right 12.4 and bottom 23.6.
     */
    fun getOutline(): ShapeOutline {
        val cached = this.cachedOutline
        val path = this.clipPath
        if (cached != null) {
            return cached
        }
        if (path != null) {
            val generic = ShapeOutline.PathOutline(path)
            this.cachedOutline = generic
            return generic
        }
        var size = SizeConversions.toFloatSize(layerSize)
        val topLeft = this.outlineTopLeft
        val explicitSize = this.outlineSize
        if (explicitSize != 9205357640488583168L) {
            size = explicitSize
        }
        val left = Float.fromBits((topLeft shr 32).toInt())
        val top = Float.fromBits((topLeft and 0xffffffffL).toInt())
        val right = Float.fromBits((size shr 32).toInt()) + left
        val bottom = Float.fromBits((size and 0xffffffffL).toInt()) + top
        val radius = this.cornerRadius
        val result: ShapeOutline
        if (radius > 0.0f) {
            // the same radius packed for both axes
            result = ShapeOutline.RoundRectOutline(
                RoundRects.create(
                    left, top, right, bottom,
                    (radius.toRawBits().toLong() shl 32) or (radius.toRawBits().toLong() and 0xffffffffL)
                )
            )
        } else {
            result = ShapeOutline.RectOutline(FloatRect(left, top, right, bottom))
        }
        this.cachedOutline = result
        return result
    }

    /**
     * Decrements the count, then tries release, which acts only once the count is zero and a layer
     * exists.
     */
    fun removeReference() {
        referenceCount--
        release()
    }

    /**
     * Writes the layer alpha only when it changes; the outline copies the layer alpha only during
     * updateOutline.
     */
    fun setAlpha(alpha: Float) {
        val layer = this.layer
        if (layer.alpha == alpha) {
            return
        }
        layer.alpha = alpha
    }

    /**
     * Returns early when offset, size and radius match and no clip path is set. Otherwise it
     * switches from any clip path to round-rect geometry, drops the cached shape, resets
     * clipUnsupported and rebuilds the outline at once through updateOutline.
     */
    fun setRoundRectOutline(cornerRadius: Float, topLeft: Long, size: Long) {
        if (Offsets.equal(this.outlineTopLeft, topLeft) && Sizes.equal(this.outlineSize, size) &&
            this.cornerRadius == cornerRadius && clipPath == null
        ) {
            return
        }
        cachedOutline = null
        clipPath = null
        needsUpdate = true
        clipUnsupported = false
        this.outlineTopLeft = topLeft
        this.outlineSize = size
        this.cornerRadius = cornerRadius
        updateOutline()
    }

    companion object {
        init {
            // reading the flag forces LayerSupport to initialize
            LayerSupport.isSupported
            LayerSupport.isSupported
        }
    }
}
