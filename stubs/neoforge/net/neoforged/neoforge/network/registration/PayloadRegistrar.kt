// Stand-in for NeoForge: payload registration.
package net.neoforged.neoforge.network.registration

import io.netty.buffer.ByteBuf
import net.minecraft.network.codec.StreamCodec
import net.minecraft.network.protocol.common.custom.CustomPacketPayload.Type
import net.minecraft.network.protocol.common.custom.CustomPacketPayload as P
import net.neoforged.neoforge.network.PacketDistributor
import net.neoforged.neoforge.network.handling.IPayloadHandler

class PayloadRegistrar {
    fun <T : P> playToClient(type: Type<T>, codec: StreamCodec<ByteBuf, T>, handler: IPayloadHandler<T>) = reg(type, codec, handler, null)
    fun <T : P> playToServer(type: Type<T>, codec: StreamCodec<ByteBuf, T>, handler: IPayloadHandler<T>) = reg(type, codec, null, handler)
    fun <T : P> playBidirectional(type: Type<T>, codec: StreamCodec<ByteBuf, T>, handler: IPayloadHandler<T>) = reg(type, codec, handler, handler)
    /**
     * Registering an id again silently replaces the old entry here, while NeoForge rejects
     * duplicate payload ids.
     */
    private fun <T : P> reg(type: Type<T>, codec: StreamCodec<ByteBuf, T>, toClient: IPayloadHandler<T>?, toServer: IPayloadHandler<T>?) =
        apply { PacketDistributor.registrations[type.id()] = PacketDistributor.Registration(codec, toClient, toServer) }
}
