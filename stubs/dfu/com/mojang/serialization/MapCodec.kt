// Stand-in for Mojang's DataFixerUpper: MapCodec, a codec for some fields of a JSON object.
package com.mojang.serialization

import com.google.gson.JsonObject
import com.mojang.serialization.codecs.RecordCodecBuilder

abstract class MapCodec<A> {
    /**
     * Fields are added straight into the given prefix object, which is changed and returned; DFU
     * writes them through a RecordBuilder instead.
     */
    abstract fun encode(input: A, ops: JsonOps, prefix: JsonObject): DataResult<JsonObject>
    abstract fun decode(ops: JsonOps, input: JsonObject): DataResult<A>
    fun codec() = Codec.of<A>({ encode(it, JsonOps, JsonObject()) }, { if (it is JsonObject) decode(JsonOps, it) else Codec.err("Not an object: $it") })
    fun <O> forGetter(getter: (O) -> A) = RecordCodecBuilder(this, getter)
    fun <B> xmap(to: (A) -> B, from: (B) -> A) = of<B>({ b, o -> encode(from(b), JsonOps, o) }, { decode(JsonOps, it).map(to) })

    companion object {
        fun <A> unit(value: A) = of<A>({ _, o -> DataResult.success(o) }, { DataResult.success(value) })
        internal fun <A> field(name: String, c: Codec<A>, default: (() -> A)?) = of<A>(
            { a, o -> if (default != null && a == default()) DataResult.success(o) else c.encodeStart(JsonOps, a).map { o.add(name, it); o } },
            { o -> o.get(name)?.let { c.parse(JsonOps, it) } ?: default?.let { DataResult.success(it()) } ?: Codec.err("No $name in $o") })
        internal fun <A> of(enc: (A, JsonObject) -> DataResult<JsonObject>, dec: (JsonObject) -> DataResult<A>) = object : MapCodec<A>() {
            override fun encode(input: A, ops: JsonOps, prefix: JsonObject) = enc(input, prefix)
            override fun decode(ops: JsonOps, input: JsonObject) = dec(input)
        }
    }
}
