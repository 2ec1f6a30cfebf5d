// Stand-in for Mojang's DataFixerUpper: RecordCodecBuilder, objects of 1-4 or 6 fields.
@file:Suppress("UNCHECKED_CAST")

package com.mojang.serialization.codecs

import com.google.gson.JsonObject
import com.mojang.datafixers.util.*
import com.mojang.serialization.*
import com.mojang.serialization.codecs.RecordCodecBuilder.Instance

private typealias R<O, T> = RecordCodecBuilder<O, T>

class RecordCodecBuilder<O, F>(val codec: MapCodec<F>, val getter: (O) -> F) {
    // group takes 1 to 4 or 6 fields here; DFU's Instance can group up to 16.
    class Instance<O> {
        fun <A> group(a: R<O, A>) = P1<O, A>(a)
        fun <A, B> group(a: R<O, A>, b: R<O, B>) = P2<O, A, B>(a, b)
        fun <A, B, C> group(a: R<O, A>, b: R<O, B>, c: R<O, C>) = P3<O, A, B, C>(a, b, c)
        fun <A, B, C, D> group(a: R<O, A>, b: R<O, B>, c: R<O, C>, d: R<O, D>) = P4<O, A, B, C, D>(a, b, c, d)
        fun <A, B, C, D, E, F> group(a: R<O, A>, b: R<O, B>, c: R<O, C>, d: R<O, D>, e: R<O, E>, f: R<O, F>) = P6<O, A, B, C, D, E, F>(a, b, c, d, e, f)
    }

    companion object {
        fun <O> mapCodec(builder: (Instance<O>) -> MapCodec<O>) = builder(Instance())
        fun <O> create(builder: (Instance<O>) -> MapCodec<O>) = mapCodec(builder).codec()
    }
}

open class Product<O>(private vararg val fs: R<O, *>) {
    protected fun make(ctor: (List<Any?>) -> O) = object : MapCodec<O>() {
        override fun encode(input: O, ops: JsonOps, prefix: JsonObject) =
            fs.fold(DataResult.success(prefix)) { r, f -> r.flatMap { (f as R<O, Any?>).run { codec.encode(getter(input), ops, it) } } }
        override fun decode(ops: JsonOps, input: JsonObject) = fs.asList().traverse { it.codec.decode(ops, input) }.map(ctor)
    }
}

/**
 * The Instance argument is ignored, and apply returns the MapCodec itself rather than a DFU App to
 * be unboxed.
 */
class P1<O, A>(vararg f: R<O, *>) : Product<O>(*f) { fun apply(i: Instance<O>, fn: (A) -> O) = make { fn(it[0] as A) } }
class P2<O, A, B>(vararg f: R<O, *>) : Product<O>(*f) { fun apply(i: Instance<O>, fn: (A, B) -> O) = make { fn(it[0] as A, it[1] as B) } }
class P3<O, A, B, C>(vararg f: R<O, *>) : Product<O>(*f) {
    fun apply(i: Instance<O>, fn: Function3<A, B, C, O>) = make { fn.apply(it[0] as A, it[1] as B, it[2] as C) }
}
class P4<O, A, B, C, D>(vararg f: R<O, *>) : Product<O>(*f) {
    fun apply(i: Instance<O>, fn: Function4<A, B, C, D, O>) = make { fn.apply(it[0] as A, it[1] as B, it[2] as C, it[3] as D) }
}
class P6<O, A, B, C, D, E, F>(vararg f: R<O, *>) : Product<O>(*f) {
    fun apply(i: Instance<O>, fn: Function6<A, B, C, D, E, F, O>) = make { fn.apply(it[0] as A, it[1] as B, it[2] as C, it[3] as D, it[4] as E, it[5] as F) }
}
