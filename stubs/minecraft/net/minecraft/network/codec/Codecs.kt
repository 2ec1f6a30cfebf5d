// Stand-in for Minecraft: stream codecs over netty ByteBufs.
package net.minecraft.network.codec

import com.google.gson.JsonParser
import com.mojang.serialization.*
import io.netty.buffer.ByteBuf

interface StreamCodec<in B, V> {
    fun decode(buf: B): V
    fun encode(buf: B, value: V)

    fun <O> map(to: (V) -> O, from: (O) -> V): StreamCodec<B, O> = of({ b, o -> encode(b, from(o)) }, { to(decode(it)) })

    companion object {
        fun <B, V> of(encoder: (B, V) -> Unit, decoder: (B) -> V) = object : StreamCodec<B, V> {
            override fun decode(buf: B) = decoder(buf)
            override fun encode(buf: B, value: V) = encoder(buf, value)
        }

        fun <B, C, T1, T2> composite(c1: StreamCodec<B, T1>, g1: (C) -> T1, c2: StreamCodec<B, T2>, g2: (C) -> T2, f: (T1, T2) -> C) =
            of<B, C>({ b, v -> c1.encode(b, g1(v)); c2.encode(b, g2(v)) }, { f(c1.decode(it), c2.decode(it)) })
        fun <B, C, T1, T2, T3> composite(c1: StreamCodec<B, T1>, g1: (C) -> T1, c2: StreamCodec<B, T2>, g2: (C) -> T2,
                                         c3: StreamCodec<B, T3>, g3: (C) -> T3, f: (T1, T2, T3) -> C) =
            of<B, C>({ b, v -> c1.encode(b, g1(v)); c2.encode(b, g2(v)); c3.encode(b, g3(v)) }, { f(c1.decode(it), c2.decode(it), c3.decode(it)) })
    }
}

object ByteBufCodecs {
    val INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt)
    val BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean)
    val FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat)
    val STRING_UTF8 = StreamCodec.of<ByteBuf, String>({ b, v -> v.toByteArray().let { b.writeInt(it.size); b.writeBytes(it) } },
        { b -> ByteArray(b.readInt()).also { b.readBytes(it) }.decodeToString() })

    /** Carries the value as its codec's JSON text. */
    fun <T> fromCodec(codec: Codec<T>) = STRING_UTF8.map({ codec.parse(JsonOps.INSTANCE, JsonParser.parseString(it)).getOrThrow() },
        { codec.encodeStart(JsonOps.INSTANCE, it).getOrThrow().toString() })
}
