/*
 * Gives the HCI Java model classes a kotlinx serializer that works by reflection, and uses it to
 * request a walking route between a section's departure and arrival. The serializer reads and
 * writes only the public fields annotated with b. It recurses into lists and other classes of the
 * model package and uses the stock serializers for everything else. refresh builds the request,
 * parses the result and turns the route into new SectionDetails, and any failure along the way
 * ends up in the returned Result.
 */
package talnolor

import android.content.Context
import c.a.x.c0.b
import de.talnolor.hci.model.HCIGisFilter
import de.talnolor.hci.model.HCIGisLocation
import de.talnolor.hci.model.HCIGisPreferredLocation
import de.talnolor.hci.model.HCIGisRoute
import de.talnolor.model.Altitudes
import de.talnolor.model.Polyline
import de.talnolor.model.SectionDetails
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.serializer
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * The JSON form of the Java HCI models (de.talnolor.hci.model): their fields marked [b], under
 * their own names, a null field left out; a field that the JSON lacks keeps its default.
 */
open class HciModelSerializer<T : Any>(private val type: Class<T>) : KSerializer<T> {
    /**
     * The descriptor lists no elements; encoding and decoding go through JSON elements, so the
     * encoder and decoder must be the JSON ones or the casts below throw.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor(type.name)
    /**
     * type.fields yields public fields only, inherited ones included, so a non-public field is
     * never serialized even when annotated.
     */
    private val fields = type.fields.filter { it.isAnnotationPresent(b::class.java) }

    override fun serialize(encoder: Encoder, value: T) {
        val json = (encoder as JsonEncoder).json
        encoder.encodeJsonElement(buildJsonObject {
            for (field in fields) {
                // Each field's generic type chooses its serializer, so a List field keeps its
                // element type.
                field.get(value)?.let { put(field.name, json.encodeToJsonElement(serializerOf(field.genericType), it)) }
            }
        })
    }

    override fun deserialize(decoder: Decoder): T {
        val json = (decoder as JsonDecoder).json
        val element = decoder.decodeJsonElement().jsonObject
        // Needs an accessible no-argument constructor; fields absent from the JSON keep what that
        // constructor set, and JSON keys matching no field are ignored.
        val model = type.getDeclaredConstructor().newInstance()
        for (field in fields) {
            element[field.name]?.let { field.set(model, json.decodeFromJsonElement(serializerOf(field.genericType), it)) }
        }
        return model
    }

    private companion object {
        @Suppress("UNCHECKED_CAST")
        fun serializerOf(type: Type): KSerializer<Any> = when {
            // List is the only parameterized type handled. For example, List<HCIGisLocation>
            // becomes a ListSerializer over this reflective serializer.
            type is ParameterizedType && type.rawType == List::class.java -> ListSerializer(serializerOf(type.actualTypeArguments[0]))
            // Non-enum classes from HCIGisRoute's package get this reflective serializer. Enums
            // and all other classes, such as String, go to serializer(type), which must know them.
            type is Class<*> && !type.isEnum && type.`package`?.name == HCIGisRoute::class.java.`package`.name -> HciModelSerializer(type)
            else -> serializer(type)
        } as KSerializer<Any>
    }
}

object GisFilterSerializer : HciModelSerializer<HCIGisFilter>(HCIGisFilter::class.java)
object GisLocationSerializer : HciModelSerializer<HCIGisLocation>(HCIGisLocation::class.java)
object GisPreferredLocationSerializer : HciModelSerializer<HCIGisPreferredLocation>(HCIGisPreferredLocation::class.java)
object GisRouteSerializer : HciModelSerializer<HCIGisRoute>(HCIGisRoute::class.java)

/** The route of a walk over the GIS locations in order (getPolyline: its line, getDescription: its directions). */
@Serializable
class GisRouteRequest(
    val gisLocL: List<GisLocation>,
    val getPolyline: Boolean = true,
    val getDescription: Boolean = true,
) : HciRequestBase()

/** The GIS route found, its line's points among the common locations. */
@Serializable
class GisRouteResult(
    val common: CommonData? = null,
    @Serializable(with = GisRouteSerializer::class) val gisRoute: HCIGisRoute? = null,
) : ServiceResultContent()

/** The journey planner's GIS routes of walk sections. */
object GisRequests {
    /** The section with the route of a walk from its departure to its arrival: line, altitudes and directions. */
    suspend fun refresh(journey: SectionDetails, context: Context): Result<SectionDetails> = runCatching {
        // The request always has exactly two points: the departure's and the arrival's location,
        // converted to the HCI form.
        val locations = listOf(journey.departure, journey.arrival).map { stop ->
            HCIGisLocation().apply { setLoc(LocationConverter.toHci(stop.location)) }
        }
        // The cast throws when the response carries another result type; runCatching turns that
        // into a failure.
        val result = ResponseParser(ParserContext.create(context)).request(GisRouteRequest(locations), ServiceMethod.GIS_ROUTE).result as GisRouteResult
        // A response without a route becomes a failed Result with a ServiceException.
        val route = result.gisRoute ?: throw ServiceException(-1, "No route")
        // Points are decoded against the result's common data, or an empty one when it has none;
        // without a polyline the list is empty.
        val points = route.polyG?.polyline?.let { GeoConverter.convertGeo(it, result.common ?: CommonData()) }.orEmpty()
        // Departure, arrival and the previewable flag carry over unchanged; the line, altitudes
        // and directions come from the route. Each segment gives one direction text from its
        // non-null texts and its distance joined by spaces. For example, a segment with only a
        // name and distance 120 gives "name 120 m".
        SectionDetails(
            journey.departure, journey.arrival, Polyline(points, listOf(journey.departure.location), null),
            Altitudes(route.posAlt, route.negAlt, route.maxAlt, route.minAlt), journey.isPreviewable,
            route.segL.map { listOfNotNull(it.manTx, it.dirTx, it.name, "${it.dist} m").joinToString(" ") },
        )
    }
}
