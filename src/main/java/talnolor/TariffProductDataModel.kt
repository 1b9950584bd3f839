/*
 * Defines a tariff product record and the kotlinx.serialization code that reads and writes it by
 * hand. Writing goes from the serializer's serialize through the companion's writeSelf, which
 * skips optional fields that still hold their default value. Reading goes through deserialize,
 * which records in the Int bit mask seen which of the 18 elements were in the input. It then
 * passes that mask to the bit-mask constructor, which fills in defaults for the missing elements.
 * The descriptor, childSerializers, the companion serializers array, writeSelf and deserialize all
 * use the same element indexes 0 to 17, so each of them must change together.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package talnolor

import de.talnolor.model.Location
import java.util.Date
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Serialization uses the nested TariffProductDataModelSerializer object, so its descriptor and its
 * read and write order set the wire format.
 */
@Serializable(with = TariffProductDataModel.TariffProductDataModelSerializer::class)
class TariffProductDataModel {

    /**
     * This is the only element whose descriptor flag is false, so it must appear in the input. An
     * explicit null is still accepted, because it is decoded as a nullable element.
     */
    val requiredLibrary: RequiredLibrary?
    val quantity: Int
    /**
     * This and the other nullable strings and locations default to null when they are missing from
     * the input. When writing, writeSelf omits them while they are null, unless the format asks
     * for defaults to be written.
     */
    val productOwnerIdentifier: String?
    val productIdentifier: String?
    val validityBegin: Date?
    val tariffLevelIdentifier: String?
    val comfortLevelIdentifier: String?
    val customerTypeIdentifier: String?
    val tariffZoneIdentifiers: List<String>?
    val startLocation: Location?
    val viaLocation: Location?
    val destinationLocation: Location?
    val price: Int
    /**
     * With price, this holds the product's cost. A price that was never set is 0, and a currency
     * that was never set is null.
     */
    val currency: String?
    val isFlatFare: Boolean
    /**
     * These three are the only fields the short three-argument constructor sets.
     */
    val path: String?
    val reconstructionKey: String?
    val service: String?

    // Used by the serializer: each bit of seen marks a field that was present in the input.
    constructor(
        seen: Int,
        requiredLibrary: RequiredLibrary?,
        quantity: Int,
        productOwnerIdentifier: String?,
        productIdentifier: String?,
        validityBegin: Date?,
        tariffLevelIdentifier: String?,
        comfortLevelIdentifier: String?,
        customerTypeIdentifier: String?,
        tariffZoneIdentifiers: List<String>?,
        startLocation: Location?,
        viaLocation: Location?,
        destinationLocation: Location?,
        price: Int,
        currency: String?,
        isFlatFare: Boolean,
        path: String?,
        reconstructionKey: String?,
        service: String?,
    ) {
        // Bit 0x1 stands for requiredLibrary. If it is clear, throwMissingFieldException reports
        // the absent element by name using the descriptor, and the object is never built.
        if (0x1 != (seen and 0x1)) {
            throwMissingFieldException(seen, 0x1, TariffProductDataModelSerializer.descriptor)
        }
        this.requiredLibrary = requiredLibrary
        // Each optional field follows the same pattern: take the decoded argument only when its
        // bit is set, otherwise use the default. The defaults here must match the values writeSelf
        // treats as defaults, or an omitted field would read back differently.
        if (0x2 == seen and 0x2) {
            this.quantity = quantity
        } else{
            // A missing quantity becomes 1, not the 0 that deserialize starts from. For example,
            // seen = 0x1001 (requiredLibrary and price only) gives quantity 1, the decoded price,
            // and defaults everywhere else.
            this.quantity = 1
        }
        if (0x4 == seen and 0x4) {
            this.productOwnerIdentifier = productOwnerIdentifier
        } else{
            this.productOwnerIdentifier = null
        }
        if (0x8 == seen and 0x8) {
            this.productIdentifier = productIdentifier
        } else{
            this.productIdentifier = null
        }
        if (0x10 == seen and 0x10) {
            this.validityBegin = validityBegin
        } else{
            this.validityBegin = null
        }
        if (0x20 == seen and 0x20) {
            this.tariffLevelIdentifier = tariffLevelIdentifier
        } else{
            this.tariffLevelIdentifier = null
        }
        if (0x40 == seen and 0x40) {
            this.comfortLevelIdentifier = comfortLevelIdentifier
        } else{
            this.comfortLevelIdentifier = null
        }
        if (0x80 == seen and 0x80) {
            this.customerTypeIdentifier = customerTypeIdentifier
        } else{
            this.customerTypeIdentifier = null
        }
        if (0x100 == seen and 0x100) {
            this.tariffZoneIdentifiers = tariffZoneIdentifiers
        } else{
            // A missing list becomes a new empty ArrayList, not null. A null only arrives here
            // when the input contained an explicit null, because then bit 0x100 is set.
            this.tariffZoneIdentifiers = ArrayList<String>()
        }
        if (0x200 == seen and 0x200) {
            this.startLocation = startLocation
        } else{
            this.startLocation = null
        }
        if (0x400 == seen and 0x400) {
            this.viaLocation = viaLocation
        } else{
            this.viaLocation = null
        }
        if (0x800 == seen and 0x800) {
            this.destinationLocation = destinationLocation
        } else{
            this.destinationLocation = null
        }
        if (0x1000 == seen and 0x1000) {
            this.price = price
        } else{
            // A missing price is 0. That is also the value writeSelf skips.
            this.price = 0
        }
        if (0x2000 == seen and 0x2000) {
            this.currency = currency
        } else{
            this.currency = null
        }
        if (0x4000 == seen and 0x4000) {
            this.isFlatFare = isFlatFare
        } else{
            // A missing isFlatFare is false, which is also the only value writeSelf skips.
            this.isFlatFare = false
        }
        if (0x8000 == seen and 0x8000) {
            this.path = path
        } else{
            this.path = null
        }
        if (0x10000 == seen and 0x10000) {
            this.reconstructionKey = reconstructionKey
        } else{
            this.reconstructionKey = null
        }
        if (0x20000 == seen and 0x20000) {
            this.service = service
        } else{
            this.service = null
        }
    }

    /**
     * Constructor for code that builds a product directly. It does not take requiredLibrary or
     * viaLocation.
     */
    constructor(
        quantity: Int,
        productOwnerIdentifier: String?,
        productIdentifier: String?,
        validityBegin: Date?,
        tariffLevelIdentifier: String?,
        comfortLevelIdentifier: String?,
        customerTypeIdentifier: String?,
        tariffZoneIdentifiers: ArrayList<String>?,
        startLocation: Location?,
        destinationLocation: Location?,
        price: Int,
        currency: String?,
        isFlatFare: Boolean,
        path: String?,
        reconstructionKey: String?,
        service: String?,
    ) {
        // Every object made through this constructor, or through the three-argument one that
        // delegates to it, carries EOS.
        this.requiredLibrary = RequiredLibrary.EOS
        this.quantity = quantity
        this.productOwnerIdentifier = productOwnerIdentifier
        this.productIdentifier = productIdentifier
        this.validityBegin = validityBegin
        this.tariffLevelIdentifier = tariffLevelIdentifier
        this.comfortLevelIdentifier = comfortLevelIdentifier
        this.customerTypeIdentifier = customerTypeIdentifier
        // The list is stored as given, including null. Because null is not equal to an empty
        // ArrayList, writeSelf writes a null list out explicitly, and deserialize reads it back as
        // null.
        this.tariffZoneIdentifiers = tariffZoneIdentifiers
        this.startLocation = startLocation
        // viaLocation can only be non-null on objects built by deserialize.
        this.viaLocation = null
        this.destinationLocation = destinationLocation
        this.price = price
        this.currency = currency
        this.isFlatFare = isFlatFare
        this.path = path
        this.reconstructionKey = reconstructionKey
        this.service = service
    }

    /**
     * Passes quantity 1, an empty list, price 0 and false, which are the serialization defaults.
     * Encoding such an object therefore writes only requiredLibrary plus whichever of path,
     * reconstructionKey and service are non-null, unless the encoder asks for defaults.
     */
    constructor(path: String?, reconstructionKey: String?, service: String?): this(
        1,
        null,
        null,
        null,
        null,
        null,
        null,
        ArrayList(),
        null,
        null,
        0,
        null,
        false,
        path,
        reconstructionKey,
        service
        )

    /**
     * Holds the lookup table of element serializers and the write routine shared with the
     * serializer object.
     */
    companion object {

        // The array is indexed by element. Only index 0 (RequiredLibrary) and index 8 (list of
        // strings) are filled, which is why the `!!` appears only at those two indexes; the other
        // elements name their serializer directly. With PUBLICATION mode, concurrent first
        // accesses may each build a serializer, but only one value is kept and returned.
        @Suppress("UNCHECKED_CAST")
        val serializers: Array<Lazy<KSerializer<Any>>?> = arrayOf(
            lazy(LazyThreadSafetyMode.PUBLICATION) { RequiredLibrary.serializer() as KSerializer<Any> },
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(String.serializer()) as KSerializer<Any> },
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null
        )

        // Writes the elements in index order into an encoder whose structure the caller has
        // already begun and will end. Only serialize calls it here.
        fun writeSelf(
            self: TariffProductDataModel,
            output: CompositeEncoder,
            serialDesc: SerialDescriptor,
        ) {
            // requiredLibrary is written unconditionally, even when null, so a reader always finds
            // the element that the bit-mask constructor requires.
            output.encodeNullableSerializableElement(serialDesc, 0, serializers[0]!!.value, self.requiredLibrary)
            // Each optional element is written if the format wants defaults encoded, or if its
            // value differs from its default. For example, quantity 1 is skipped by default, while
            // quantity 2 is written.
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.quantity != 1) {
                output.encodeIntElement(serialDesc, 1, self.quantity)        }
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.productOwnerIdentifier != null) {
            output.encodeNullableSerializableElement(serialDesc, 2, String.serializer(), self.productOwnerIdentifier)
        }
            if (output.shouldEncodeElementDefault(serialDesc, 3) || self.productIdentifier != null) {
            output.encodeNullableSerializableElement(serialDesc, 3, String.serializer(), self.productIdentifier)
        }
            if (output.shouldEncodeElementDefault(serialDesc, 4) || self.validityBegin != null) {
            output.encodeNullableSerializableElement(serialDesc, 4, DateSerializer, self.validityBegin)
        }
            if (output.shouldEncodeElementDefault(serialDesc, 5) || self.tariffLevelIdentifier != null) {
            output.encodeNullableSerializableElement(serialDesc, 5, String.serializer(), self.tariffLevelIdentifier)
        }
            if (output.shouldEncodeElementDefault(serialDesc, 6) || self.comfortLevelIdentifier != null) {
            output.encodeNullableSerializableElement(serialDesc, 6, String.serializer(), self.comfortLevelIdentifier)
        }
            if (output.shouldEncodeElementDefault(serialDesc, 7) || self.customerTypeIdentifier != null) {
            output.encodeNullableSerializableElement(serialDesc, 7, String.serializer(), self.customerTypeIdentifier)
        }
            // The comparison uses list equality, so any empty list counts as the default and is
            // skipped. A list such as ["A"], or a null list, is written.
            if (output.shouldEncodeElementDefault(serialDesc, 8) || self.tariffZoneIdentifiers != ArrayList<String>()) {
                output.encodeNullableSerializableElement(serialDesc, 8, serializers[8]!!.value, self.tariffZoneIdentifiers)        }
            if (output.shouldEncodeElementDefault(serialDesc, 9) || self.startLocation != null) {
            output.encodeNullableSerializableElement(serialDesc, 9, Location.serializer(), self.startLocation)
        }
            if (output.shouldEncodeElementDefault(serialDesc, 10) || self.viaLocation != null) {
            output.encodeNullableSerializableElement(serialDesc, 10, Location.serializer(), self.viaLocation)
        }
            if (output.shouldEncodeElementDefault(serialDesc, 11) || self.destinationLocation != null) {
            output.encodeNullableSerializableElement(serialDesc, 11, Location.serializer(), self.destinationLocation)
        }
            // A price of 0 is omitted by default, and a missing price reads back as 0, so the
            // round trip keeps the value.
            if (output.shouldEncodeElementDefault(serialDesc, 12) || self.price != 0) {
                output.encodeIntElement(serialDesc, 12, self.price)        }
            if (output.shouldEncodeElementDefault(serialDesc, 13) || self.currency != null) {
            output.encodeNullableSerializableElement(serialDesc, 13, String.serializer(), self.currency)
        }
            // Only true is written by default, since false is both the default here and what the
            // bit-mask constructor fills in.
            if (output.shouldEncodeElementDefault(serialDesc, 14) || self.isFlatFare) {
                output.encodeBooleanElement(serialDesc, 14, self.isFlatFare)        }
            if (output.shouldEncodeElementDefault(serialDesc, 15) || self.path != null) {
            output.encodeNullableSerializableElement(serialDesc, 15, String.serializer(), self.path)
        }
            if (output.shouldEncodeElementDefault(serialDesc, 16) || self.reconstructionKey != null) {
            output.encodeNullableSerializableElement(serialDesc, 16, String.serializer(), self.reconstructionKey)
        }
            if (output.shouldEncodeElementDefault(serialDesc, 17) || self.service != null) {
            output.encodeNullableSerializableElement(serialDesc, 17, String.serializer(), self.service)
        }
        }
    }

    /**
     * Compares all 18 fields in declaration order and returns at the first difference. List, Date
     * and Location fields are compared with their own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TariffProductDataModel) return false
        if (this.requiredLibrary != other.requiredLibrary) return false
        if (this.quantity != other.quantity) return false
        if (this.productOwnerIdentifier != other.productOwnerIdentifier) return false
        if (this.productIdentifier != other.productIdentifier) return false
        if (this.validityBegin != other.validityBegin) return false
        if (this.tariffLevelIdentifier != other.tariffLevelIdentifier) return false
        if (this.comfortLevelIdentifier != other.comfortLevelIdentifier) return false
        if (this.customerTypeIdentifier != other.customerTypeIdentifier) return false
        if (this.tariffZoneIdentifiers != other.tariffZoneIdentifiers) return false
        if (this.startLocation != other.startLocation) return false
        if (this.viaLocation != other.viaLocation) return false
        if (this.destinationLocation != other.destinationLocation) return false
        if (this.price != other.price) return false
        if (this.currency != other.currency) return false
        if (this.isFlatFare != other.isFlatFare) return false
        if (this.path != other.path) return false
        if (this.reconstructionKey != other.reconstructionKey) return false
        if (this.service != other.service) return false
        return true
    }

    /**
     * Combines the same 18 fields as equals, so equal objects get equal hashes. Each step
     * multiplies the running result by 31 and adds the next field's hash, with 0 for null. For
     * example, two fields with hashes 2 and 5 give 31 * 2 + 5 = 67.
     */
    override fun hashCode(): Int {
        var result = requiredLibrary?.hashCode() ?: 0
        result = 31 * result + quantity.hashCode()
        result = 31 * result + (productOwnerIdentifier?.hashCode() ?: 0)
        result = 31 * result + (productIdentifier?.hashCode() ?: 0)
        result = 31 * result + (validityBegin?.hashCode() ?: 0)
        result = 31 * result + (tariffLevelIdentifier?.hashCode() ?: 0)
        result = 31 * result + (comfortLevelIdentifier?.hashCode() ?: 0)
        result = 31 * result + (customerTypeIdentifier?.hashCode() ?: 0)
        result = 31 * result + (tariffZoneIdentifiers?.hashCode() ?: 0)
        result = 31 * result + (startLocation?.hashCode() ?: 0)
        result = 31 * result + (viaLocation?.hashCode() ?: 0)
        result = 31 * result + (destinationLocation?.hashCode() ?: 0)
        result = 31 * result + price.hashCode()
        result = 31 * result + (currency?.hashCode() ?: 0)
        result = 31 * result + isFlatFare.hashCode()
        result = 31 * result + (path?.hashCode() ?: 0)
        result = 31 * result + (reconstructionKey?.hashCode() ?: 0)
        result = 31 * result + (service?.hashCode() ?: 0)
        return result
    }

    /**
     * Lists every field as name=value, in declaration order.
     */
    override fun toString(): String {
        return "TariffProductDataModel(requiredLibrary=$requiredLibrary, quantity=$quantity, productOwnerIdentifier=$productOwnerIdentifier, productIdentifier=$productIdentifier, validityBegin=$validityBegin, tariffLevelIdentifier=$tariffLevelIdentifier, comfortLevelIdentifier=$comfortLevelIdentifier, customerTypeIdentifier=$customerTypeIdentifier, tariffZoneIdentifiers=$tariffZoneIdentifiers, startLocation=$startLocation, viaLocation=$viaLocation, destinationLocation=$destinationLocation, price=$price, currency=$currency, isFlatFare=$isFlatFare, path=$path, reconstructionKey=$reconstructionKey, service=$service)"
    }

    /**
     * Implements GeneratedSerializer, so formats can query childSerializers in addition to calling
     * serialize and deserialize.
     */
    object TariffProductDataModelSerializer : GeneratedSerializer<TariffProductDataModel> {

        /**
         * The serial name given here is what formats see as the type name. The element count of 18
         * must equal the number of addElement calls below.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("de.talnolor.data.TariffProductDataModel", this, 18).apply {
            // The order of these calls fixes each element's index, and through the index its bit
            // in seen: index n maps to bit 1 shl n. The boolean is the optional flag; false makes
            // requiredLibrary mandatory.
            addElement("requiredLibrary", false)
            // The remaining 17 elements are optional, which lets formats accept input that leaves
            // them out.
            addElement("quantity", true)
            addElement("productOwnerIdentifier", true)
            addElement("productIdentifier", true)
            addElement("validityBegin", true)
            addElement("tariffLevelIdentifier", true)
            addElement("comfortLevelIdentifier", true)
            addElement("customerTypeIdentifier", true)
            addElement("tariffZoneIdentifiers", true)
            addElement("startLocation", true)
            addElement("viaLocation", true)
            addElement("destinationLocation", true)
            addElement("price", true)
            addElement("currency", true)
            addElement("isFlatFare", true)
            addElement("path", true)
            addElement("reconstructionKey", true)
            addElement("service", true)
        }

        /**
         * Returns one serializer per element, in index order. Nullable wrappers are used
         * everywhere except quantity, price and isFlatFare, which are decoded with the primitive
         * element calls.
         */
        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(
                serializers[0]!!.value.nullable,
                Int.serializer(),
                String.serializer().nullable,
                String.serializer().nullable,
                DateSerializer.nullable,
                String.serializer().nullable,
                String.serializer().nullable,
                String.serializer().nullable,
                serializers[8]!!.value.nullable,
                Location.serializer().nullable,
                Location.serializer().nullable,
                Location.serializer().nullable,
                Int.serializer(),
                String.serializer().nullable,
                Boolean.serializer(),
                String.serializer().nullable,
                String.serializer().nullable,
                String.serializer().nullable,
            )
        }

        /**
         * Returns a new object built from the decoded elements. An unknown element index, or a
         * missing requiredLibrary, ends in an exception instead.
         */
        override fun deserialize(decoder: Decoder): TariffProductDataModel {
            // The structure begun here must be closed with endStructure before returning.
            // Otherwise the decoder's position and state stay inside this object.
            val input = decoder.beginStructure(descriptor)

            // Each bit is set as the matching element is decoded. Decoding the same element twice
            // only sets its bit again.
            var seen = 0
            var isFlatFare: Boolean = false
            var price: Int = 0
            // This 0 is never used as a result. If quantity is absent, its bit stays clear and the
            // constructor substitutes 1.
            var quantity: Int = 0
            var startLocation: Location? = null
            var path: String? = null
            var reconstructionKey: String? = null
            var tariffLevelIdentifier: String? = null
            var destinationLocation: Location? = null
            var currency: String? = null
            var viaLocation: Location? = null
            var validityBegin: Date? = null
            // Held as Any? because serializers[8] is typed KSerializer<Any>. It is cast back to
            // List<String>? when the object is built.
            var tariffZoneIdentifiers: Any? = null
            var service: String? = null
            var comfortLevelIdentifier: String? = null
            var requiredLibrary: RequiredLibrary? = null
            var productOwnerIdentifier: String? = null
            var productIdentifier: String? = null
            var customerTypeIdentifier: String? = null
            // When the decoder reports sequential mode, all 18 elements are read in index order
            // without index lookups, and every bit ends up set. Any defaults therefore come only
            // from the input itself.
            if (input.decodeSequentially()) {
                // In sequential mode null is passed as the previous value, because each element is
                // read exactly once.
                requiredLibrary = input.decodeNullableSerializableElement(descriptor, 0, serializers[0]!!.value, null) as RequiredLibrary?
                seen = seen or 0x1
                quantity = input.decodeIntElement(descriptor, 1)
                seen = seen or 0x2
                productOwnerIdentifier = input.decodeNullableSerializableElement(descriptor, 2, String.serializer(), null)
                seen = seen or 0x4
                productIdentifier = input.decodeNullableSerializableElement(descriptor, 3, String.serializer(), null)
                seen = seen or 0x8
                validityBegin = input.decodeNullableSerializableElement(descriptor, 4, DateSerializer, null)
                seen = seen or 0x10
                tariffLevelIdentifier = input.decodeNullableSerializableElement(descriptor, 5, String.serializer(), null)
                seen = seen or 0x20
                comfortLevelIdentifier = input.decodeNullableSerializableElement(descriptor, 6, String.serializer(), null)
                seen = seen or 0x40
                customerTypeIdentifier = input.decodeNullableSerializableElement(descriptor, 7, String.serializer(), null)
                seen = seen or 0x80
                tariffZoneIdentifiers = input.decodeNullableSerializableElement(descriptor, 8, serializers[8]!!.value, null)
                seen = seen or 0x100
                startLocation = input.decodeNullableSerializableElement(descriptor, 9, Location.serializer(), null)
                seen = seen or 0x200
                viaLocation = input.decodeNullableSerializableElement(descriptor, 10, Location.serializer(), null)
                seen = seen or 0x400
                destinationLocation = input.decodeNullableSerializableElement(descriptor, 11, Location.serializer(), null)
                seen = seen or 0x800
                price = input.decodeIntElement(descriptor, 12)
                seen = seen or 0x1000
                currency = input.decodeNullableSerializableElement(descriptor, 13, String.serializer(), null)
                seen = seen or 0x2000
                isFlatFare = input.decodeBooleanElement(descriptor, 14)
                seen = seen or 0x4000
                path = input.decodeNullableSerializableElement(descriptor, 15, String.serializer(), null)
                seen = seen or 0x8000
                reconstructionKey = input.decodeNullableSerializableElement(descriptor, 16, String.serializer(), null)
                seen = seen or 0x10000
                service = input.decodeNullableSerializableElement(descriptor, 17, String.serializer(), null)
                seen = seen or 0x20000
            } else {
                // Otherwise the decoder reports element indexes in whatever order the input has
                // them. The loop ends when it returns -1.
                var index = 0
                index = input.decodeElementIndex(descriptor)
                while (index != -0x1) {
                    when (index) {
                        0x0 -> {
                            // The value read so far is passed as the previous value, so a format
                            // can merge with it or replace it if the same key appears twice. For
                            // primitive elements the last occurrence simply wins.
                            requiredLibrary = input.decodeNullableSerializableElement(descriptor, 0, serializers[0]!!.value, requiredLibrary) as RequiredLibrary?
                            seen = seen or 0x1
                        }
                        0x1 -> {
                            quantity = input.decodeIntElement(descriptor, 1)
                            seen = seen or 0x2
                        }
                        0x2 -> {
                            productOwnerIdentifier = input.decodeNullableSerializableElement(descriptor, 2, String.serializer(), productOwnerIdentifier)
                            seen = seen or 0x4
                        }
                        0x3 -> {
                            productIdentifier = input.decodeNullableSerializableElement(descriptor, 3, String.serializer(), productIdentifier)
                            seen = seen or 0x8
                        }
                        0x4 -> {
                            validityBegin = input.decodeNullableSerializableElement(descriptor, 4, DateSerializer, validityBegin)
                            seen = seen or 0x10
                        }
                        0x5 -> {
                            tariffLevelIdentifier = input.decodeNullableSerializableElement(descriptor, 5, String.serializer(), tariffLevelIdentifier)
                            seen = seen or 0x20
                        }
                        0x6 -> {
                            comfortLevelIdentifier = input.decodeNullableSerializableElement(descriptor, 6, String.serializer(), comfortLevelIdentifier)
                            seen = seen or 0x40
                        }
                        0x7 -> {
                            customerTypeIdentifier = input.decodeNullableSerializableElement(descriptor, 7, String.serializer(), customerTypeIdentifier)
                            seen = seen or 0x80
                        }
                        0x8 -> {
                            tariffZoneIdentifiers = input.decodeNullableSerializableElement(descriptor, 8, serializers[8]!!.value, tariffZoneIdentifiers)
                            seen = seen or 0x100
                        }
                        0x9 -> {
                            startLocation = input.decodeNullableSerializableElement(descriptor, 9, Location.serializer(), startLocation)
                            seen = seen or 0x200
                        }
                        0xa -> {
                            viaLocation = input.decodeNullableSerializableElement(descriptor, 10, Location.serializer(), viaLocation)
                            seen = seen or 0x400
                        }
                        0xb -> {
                            destinationLocation = input.decodeNullableSerializableElement(descriptor, 11, Location.serializer(), destinationLocation)
                            seen = seen or 0x800
                        }
                        0xc -> {
                            price = input.decodeIntElement(descriptor, 12)
                            seen = seen or 0x1000
                        }
                        0xd -> {
                            currency = input.decodeNullableSerializableElement(descriptor, 13, String.serializer(), currency)
                            seen = seen or 0x2000
                        }
                        0xe -> {
                            isFlatFare = input.decodeBooleanElement(descriptor, 14)
                            seen = seen or 0x4000
                        }
                        0xf -> {
                            path = input.decodeNullableSerializableElement(descriptor, 15, String.serializer(), path)
                            seen = seen or 0x8000
                        }
                        0x10 -> {
                            reconstructionKey = input.decodeNullableSerializableElement(descriptor, 16, String.serializer(), reconstructionKey)
                            seen = seen or 0x10000
                        }
                        0x11 -> {
                            service = input.decodeNullableSerializableElement(descriptor, 17, String.serializer(), service)
                            seen = seen or 0x20000
                        }
                        else -> throw UnknownFieldException(index)
                    }
                    // This reads the next index only after the current element has been fully
                    // consumed.
                    index = input.decodeElementIndex(descriptor)
                }
            }
            // The structure is closed before the constructor runs, so a missing-field exception is
            // thrown only after all input for this object has been read.
            input.endStructure(descriptor)
            // The suppression covers the cast of the list element from Any? to List<String>?,
            // which is unchecked at runtime.
            @Suppress("UNCHECKED_CAST")
            return TariffProductDataModel(seen, 
                               requiredLibrary,
                               quantity, 
                               productOwnerIdentifier, 
                               productIdentifier, 
                               validityBegin, 
                               tariffLevelIdentifier, 
                               comfortLevelIdentifier, 
                               customerTypeIdentifier, 
                               tariffZoneIdentifiers as List<String>?, 
                               startLocation, 
                               viaLocation, 
                               destinationLocation, 
                               price, 
                               currency, 
                               isFlatFare,
                               path, 
                               reconstructionKey, 
                               service)
        }

        /**
         * Brackets writeSelf between beginStructure and endStructure. writeSelf itself neither
         * opens nor closes the structure.
         */
        override fun serialize(encoder: Encoder, value: TariffProductDataModel) {
            val output = encoder.beginStructure(descriptor)
            writeSelf(value, output, descriptor)
            output.endStructure(descriptor)
        }
    }
}
