// Stand-in for NeoForge: payload handlers and context.
package net.neoforged.neoforge.network.handling

import net.minecraft.network.protocol.PacketFlow
import net.minecraft.network.protocol.common.custom.CustomPacketPayload
import net.minecraft.world.entity.player.Player

class IPayloadContext(private val player: Player, private val flow: PacketFlow) {
    fun player() = player
    fun flow() = flow
}

fun interface IPayloadHandler<T : CustomPacketPayload> {
    fun handle(payload: T, context: IPayloadContext)
}
