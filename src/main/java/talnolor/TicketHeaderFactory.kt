/*
 * Turns parsed ticket-header elements into Android views and applies their colours, gradients and
 * text styles. Colour strings go through ColorParser, and gradients become top-to-bottom
 * GradientDrawables. A time element becomes a running CountDownView anchored to a reference time.
 * An animation element becomes a looping AnimationDrawable built from Base64 images looked up by
 * key in the template's image map.
 */
package talnolor

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import de.rendavia.mticket.view.ticket.CountDownView

/** Builds and styles the views of a ticket header's elements. */
object TicketHeaderFactory {
    /** A colour or gradient element as the view's background; other elements leave it. */
    @JvmStatic
    fun applyBackground(view: View, background: HeaderElement?) {
        when (background) {
            is HeaderColor -> view.setBackgroundColor(ColorParser.parse(background.color))
            is HeaderGradient -> view.background = gradient(background)
            else -> {}
        }
    }

    @JvmStatic
    fun applyTextStyle(view: TextView, element: HeaderElement) {
        element.textColor?.let { view.setTextColor(ColorParser.parse(it)) }
        view.textSize = element.textSize
        // Vertical centring is always set; textAlign picks only the horizontal part, and any value
        // other than "center" or "right", null included, falls back to start.
        view.gravity = Gravity.CENTER_VERTICAL or when (element.textAlign) {
            "center" -> Gravity.CENTER_HORIZONTAL
            "right" -> Gravity.END
            else -> Gravity.START
        }
        // Bold is added to the current typeface so its family is kept; false leaves any earlier
        // bold in place.
        if (element.bold) view.setTypeface(view.typeface, Typeface.BOLD)
    }

    /** The time since the reference time (the start of the ticket's state), running. */
    @JvmStatic
    fun createTimeView(column: HeaderTime, context: Context, stateId: Int, referenceTime: Long): View {
        val view = CountDownView(context, column, Border(column.borderColor, column.borderWidth))
        view.targetTime = referenceTime
        applyTextStyle(view, column)
        view.setRunning(true)
        return view
    }

    @JvmStatic
    fun createGradientView(column: HeaderGradient, context: Context): View =
        View(context).apply { background = gradient(column) }

    /** The frames' images in a loop, each for its duration or the element's. */
    @JvmStatic
    fun createAnimationView(column: HeaderAnimation, context: Context, images: Map<String, String>): View {
        val animation = AnimationDrawable()
        for (frame in column.frames) {
            // A frame whose key has no image in the map is skipped, so the loop may have fewer
            // frames than the element lists, or none at all.
            val image = loadDrawable(context, frame.key, images) ?: continue
            // A frame's own duration wins when positive; 0 or less takes the element's
            // frameDuration, e.g. frame 0 and element 200 give a 200 ms frame.
            animation.addFrame(image, if (frame.duration > 0) frame.duration else column.frameDuration)
        }
        animation.isOneShot = false
        val view = ImageView(context)
        view.scaleType = ImageView.ScaleType.CENTER_CROP
        view.setImageDrawable(animation)
        animation.start()
        return view
    }

    /** The template's image under the key (Base64), null when it has none. */
    @JvmStatic
    fun loadDrawable(context: Context, key: String?, images: Map<String, String>): Drawable? {
        // A key missing from the map returns null before any decoding; malformed Base64 text makes
        // Base64.decode throw an IllegalArgumentException.
        val bytes = Base64.decode(images[key] ?: return null, Base64.DEFAULT)
        return BitmapDrawable(context.resources, BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
    }

    private fun gradient(element: HeaderGradient) =
        GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, element.colors.map(ColorParser::parse).toIntArray())
}
