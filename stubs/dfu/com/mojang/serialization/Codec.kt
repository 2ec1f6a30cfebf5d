// Stand-in for Mojang's DataFixerUpper: Codec, a two-way mapping between values and Gson JSON.
@file:Suppress("UNCHECKED_CAST")

package com.mojang.serialization

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

private fun <A> Codec<A>.enc(a: A) = encodeStart(JsonOps, a)
private fun <A> Codec<A>.dec(j: JsonElement) = parse(JsonOps, j)

interface Codec<A> {
    // The ops argument is ignored and JSON is always produced; DFU's Codec encodes through
    // whatever DynamicOps it is given.
    fun encodeStart(ops: JsonOps, input: A): DataResult<JsonElement>
    fun parse(ops: JsonOps, input: JsonElement): DataResult<A>
    fun fieldOf(name: String) = MapCodec.field(name, this, null)
    fun optionalFieldOf(name: String, default: A) = MapCodec.field(name, this) { default }
    fun listOf(): Codec<List<A>> = of({ l -> l.traverse(::enc).map { JsonArray().apply { it.forEach(::add) } } },
        { if (it is JsonArray) it.traverse(::dec) else err("Not a list: $it") })
    fun <B> xmap(to: (A) -> B, from: (B) -> A) = comapFlatMap({ DataResult.success(to(it)) }, from)
    fun <B> comapFlatMap(to: (A) -> DataResult<B>, from: (B) -> A) = of<B>({ enc(from(it)) }, { dec(it).flatMap(to) })
    fun <E> dispatch(key: String, type: (E) -> A, codec: (A) -> MapCodec<out E>) = of<E>(
        { e -> type(e).let { t -> enc(t).flatMap { (codec(t) as MapCodec<E>).encode(e, JsonOps, JsonObject().apply { add(key, it) }) } } },
        { j -> (j as? JsonObject)?.get(key)?.let { k -> dec(k).flatMap { (codec(it) as MapCodec<E>).decode(JsonOps, j) } } ?: err("No $key in $j") })

    companion object {
        fun <A> of(enc: (A) -> DataResult<out JsonElement>, dec: (JsonElement) -> DataResult<A>) = object : Codec<A> {
            override fun encodeStart(ops: JsonOps, input: A) = enc(input) as DataResult<JsonElement>
            override fun parse(ops: JsonOps, input: JsonElement) = dec(input)
        }
        internal fun <A> err(msg: String) = DataResult.error<A> { msg }
        private fun <A> prim(ok: (JsonPrimitive) -> Boolean, get: (JsonPrimitive) -> A) = of<A>(
            { DataResult.success(when (it) { is String -> JsonPrimitive(it); is Boolean -> JsonPrimitive(it); else -> JsonPrimitive(it as Number) }) },
            { if (it is JsonPrimitive && ok(it)) DataResult.success(get(it)) else err("Bad value $it") })

        val STRING = prim({ it.isString }) { it.asString }
        val BOOL = prim({ it.isBoolean }) { it.asBoolean }
        val INT = prim({ it.isNumber }) { it.asInt }
        val FLOAT = prim({ it.isNumber }) { it.asFloat }
        fun <A> lazyInitialized(f: () -> Codec<A>) = lazy(f).let { c -> of<A>({ c.value.enc(it) }, { c.value.dec(it) }) }
    }
}
