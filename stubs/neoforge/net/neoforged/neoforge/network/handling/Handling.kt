// Stand-in for NeoForge: payload handlers and context.
package net.neoforged.neoforge.network.handling

import net.minecraft.network.protocol.common.custom.CustomPacketPayload
import net.minecraft.world.entity.player.Player

/**
 * A class in this stub; NeoForge's IPayloadContext is an interface.
 */
class IPayloadContext(private val player: Player) {
    fun player() = player
}

fun interface IPayloadHandler<T : CustomPacketPayload> {
    fun handle(payload: T, context: IPayloadContext)
}
