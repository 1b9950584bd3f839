/*
 * Each SerialProviderN is a function object that returns one fixed serializer, cast to
 * KSerializer<Any>, so that many of them can be held under one type and called only when their
 * serializer is needed. Most return a ListSerializer of one element type; the last three return
 * the serializers of LocationState, LocationType and LocationVm themselves. The cast happens in
 * the private any helper, which changes only the static type, not the serializer.
 */
package haf

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

// The element serializers of LocationData, one provider for each of its lazily built slots.

@Suppress("UNCHECKED_CAST")
private fun <T> any(serializer: KSerializer<T>): KSerializer<Any> = serializer as KSerializer<Any>

/**
 * The unchecked cast keeps the serializer a List<String> serializer, so a caller must hand it such
 * a list or encoding fails at run time.
 */
class SerialProvider1(val kind: Int) : () -> KSerializer<Any> { override fun invoke() = any(ListSerializer(String.serializer())) }
/**
 * The elements are LocationData values themselves, so one location can carry a list of further
 * locations.
 */
class SerialProvider2(val kind: Int) : () -> KSerializer<Any> { override fun invoke() = any(ListSerializer(LocationData.serializer())) }
class SerialProvider3(val kind: Int) : () -> KSerializer<Any> { override fun invoke() = any(ListSerializer(String.serializer())) }
class SerialProvider4(val kind: Int) : () -> KSerializer<Any> { override fun invoke() = any(ListSerializer(Int.serializer())) }
class SerialProvider5(val kind: Int) : () -> KSerializer<Any> { override fun invoke() = any(ListSerializer(Int.serializer())) }
class SerialProvider6(val kind: Int) : () -> KSerializer<Any> { override fun invoke() = any(ListSerializer(ExtContent.serializer())) }
class SerialProvider7(val kind: Int) : () -> KSerializer<Any> { override fun invoke() = any(ListSerializer(GlobalId.serializer())) }
class SerialProvider8(val kind: Int) : () -> KSerializer<Any> { override fun invoke() = any(ListSerializer(Grid.serializer())) }
class SerialProvider9(val kind: Int) : () -> KSerializer<Any> { override fun invoke() = any(ListSerializer(Message2.serializer())) }
class SerialProvider10(val kind: Int) : () -> KSerializer<Any> { override fun invoke() = any(ListSerializer(NameTranslation.serializer())) }
class SerialProvider11(val kind: Int) : () -> KSerializer<Any> { override fun invoke() = any(ListSerializer(OverviewTrfRef.serializer())) }
class SerialProvider12(val kind: Int) : () -> KSerializer<Any> { override fun invoke() = any(ListSerializer(Int.serializer())) }
class SerialProvider13(val kind: Int) : () -> KSerializer<Any> { override fun invoke() = any(ListSerializer(Int.serializer())) }
class SerialProvider14(val kind: Int) : () -> KSerializer<Any> { override fun invoke() = any(ListSerializer(Int.serializer())) }
class SerialProvider15(val kind: Int) : () -> KSerializer<Any> { override fun invoke() = any(ListSerializer(Route.serializer())) }
class SerialProvider16(val kind: Int) : () -> KSerializer<Any> { override fun invoke() = any(ListSerializer(Int.serializer())) }
class SerialProvider17(val kind: Int) : () -> KSerializer<Any> { override fun invoke() = any(ListSerializer(User.serializer())) }
class SerialProvider18(val kind: Int) : () -> KSerializer<Any> { override fun invoke() = any(ListSerializer(WeatherInfo.serializer())) }
/**
 * From here on the providers serialize single values, not lists, and the enum serializers write
 * each constant by its name, such as F or S.
 */
class SerialProvider19(val kind: Int) : () -> KSerializer<Any> { override fun invoke() = any(LocationState.serializer()) }
class SerialProvider20(val kind: Int) : () -> KSerializer<Any> { override fun invoke() = any(LocationType.serializer()) }
class SerialProvider21(val kind: Int) : () -> KSerializer<Any> { override fun invoke() = any(LocationVm.serializer()) }
