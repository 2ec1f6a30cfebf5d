// Stand-in for Minecraft: stream codecs.
package net.minecraft.network.codec

import com.google.gson.JsonParser
import com.mojang.serialization.*
import io.netty.buffer.ByteBuf

interface StreamCodec<in B, V> {
    fun decode(buf: B): V
    fun encode(buf: B, value: V)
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
    /**
     * The length is a fixed four-byte int and no maximum is checked; Minecraft writes a VarInt
     * length and enforces a maximum length.
     */
    val STRING_UTF8 = StreamCodec.of<ByteBuf, String>({ b, v -> v.toByteArray().let { b.writeInt(it.size); b.writeBytes(it) } },
        { b -> ByteArray(b.readInt()).also { b.readBytes(it) }.decodeToString() })
    /**
     * Sends the value as JSON text; Minecraft's fromCodec sends it as NBT.
     */
    fun <T> fromCodec(codec: Codec<T>) = StreamCodec.of<ByteBuf, T>({ b, v -> STRING_UTF8.encode(b, "${codec.encodeStart(JsonOps.INSTANCE, v).getOrThrow()}") },
        { codec.parse(JsonOps.INSTANCE, JsonParser.parseString(STRING_UTF8.decode(it))).getOrThrow() })
}
