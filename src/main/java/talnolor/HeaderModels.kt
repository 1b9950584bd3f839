/*
 * Describes the ticket header that a template deserializes into: a header holds layouts, a layout
 * holds rows, and a row holds columns of elements. Each element subclass stands for one component
 * type with its own fields. HeaderAnimation and HeaderAccelerator extend HeaderImage, so they
 * carry an image key as well. An animation shows each frame for 500 ms unless the template says
 * otherwise, and a frame whose duration is 0 takes the component's. Security dots default to
 * three.
 */
package talnolor

import kotlinx.serialization.Serializable

/**
 * A ticket template's header. [stateId] is the number of seconds after the purchase during which
 * the ticket's state is "purchase pending" (Ticket.resolveTicketState).
 */
@Serializable
abstract class HeaderBase {
    /**
     * Defaults to 0, which leaves no span of seconds in which the state is purchase pending.
     */
    var stateId: Int = 0
}

/** One layout of a ticket header: its background and its rows. */
@Serializable
class HeaderItem(
    var background: HeaderElement? = null,
    var rows: List<HeaderRow>? = null,
)

/** A row of a header layout: its height (dp), its background and its columns. */
@Serializable
class HeaderRow(
    var height: Int = 0,
    var background: HeaderElement? = null,
    var columns: List<HeaderElement> = emptyList(),
)

/**
 * An element of a ticket header (a template component, read by ComponentDeserializer by its
 * "type"): its share of the row's width in percent, its margins (dp), and the text and border style
 * of the elements that show text.
 */
@Serializable
abstract class HeaderElement {
    var name: String? = null
    /**
     * Defaults to 100 percent, so an element without a width fills its row.
     */
    var width: Int = 100
    /**
     * Margins default to 0 dp on every side.
     */
    var marginLeft: Int = 0
    var marginTop: Int = 0
    var marginRight: Int = 0
    var marginBottom: Int = 0
    var textColor: String? = null
    /**
     * Text size defaults to 14 when the template gives none.
     */
    var textSize: Float = 14f
    var textAlign: String? = null
    var bold: Boolean = false
    var borderColor: String? = null
    var borderWidth: Int = 0
}

/** "inherit": the element of the header's global layout at the same place. */
@Serializable
class InheritComponent : HeaderElement()

/** "text" */
@Serializable
class HeaderText(var text: String? = null) : HeaderElement()

/** "color": a plain colour (#RRGGBB or #AARRGGBB). */
@Serializable
class HeaderColor(var color: String? = null) : HeaderElement()

/** "gradient_color": a vertical gradient of the colours. */
@Serializable
class HeaderGradient(var colors: List<String> = emptyList()) : HeaderElement()

/** "analog_clock": the analog clock of the current time, in the colour. */
@Serializable
class HeaderClock(var color: String? = null) : HeaderElement()

/** "image": the template's image under the key. */
@Serializable
open class HeaderImage(var key: String? = null) : HeaderElement()

/** "animated_image": the template's images of the frames, each shown for its duration (ms), in a loop. */
@Serializable
class HeaderAnimation(
    var frames: List<AnimatedImageFrame> = emptyList(),
    var frameDuration: Int = 500,
) : HeaderImage()

/** "gyroscope_image": the template's image, moving as the device tilts. */
@Serializable
class HeaderAccelerator : HeaderImage()

/** "countdown_security_method": the time left until the end of the ticket's state, by the second. */
@Serializable
class HeaderCountdown : HeaderElement()

/** "countup_security_method": the time since the start of the ticket's state, by the second. */
@Serializable
class HeaderTime : HeaderElement()

/** "security_dots": dots of the colour running across the row. */
@Serializable
class HeaderSecurityDots(var color: String? = null, var count: Int = 3) : HeaderElement()

/** A frame of an animated image: the template's image under the key, for the duration (ms; 0: the component's). */
@Serializable
class AnimatedImageFrame(var key: String = "", var duration: Int = 0)
