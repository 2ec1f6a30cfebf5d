// Stand-in for NeoForge: payloads sent through their codecs on netty buffers.
package net.neoforged.neoforge.network

import io.netty.buffer.*
import net.minecraft.client.player.LocalPlayer
import net.minecraft.network.codec.StreamCodec
import net.minecraft.network.protocol.PacketFlow
import net.minecraft.network.protocol.common.custom.CustomPacketPayload
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.player.Player
import net.neoforged.fml.loading.GameLauncher
import net.neoforged.neoforge.network.handling.*

@Suppress("UNCHECKED_CAST")
object PacketDistributor {
    class Registration<T : CustomPacketPayload>(val codec: StreamCodec<ByteBuf, T>, val toClient: IPayloadHandler<T>?, val toServer: IPayloadHandler<T>?) {
        fun handler(flow: PacketFlow) = (if (flow == PacketFlow.CLIENTBOUND) toClient else toServer) as IPayloadHandler<CustomPacketPayload>?
    }
    private class Packet(val id: ResourceLocation, val buf: ByteBuf, val flow: PacketFlow, val player: Player)
    val registrations = LinkedHashMap<ResourceLocation, Registration<*>>()
    private val queue = ArrayDeque<Packet>()
    private var server: ServerPlayer? = null
    private var client: LocalPlayer? = null
    fun connect(server: ServerPlayer, client: LocalPlayer) { this.server = server; this.client = client; queue.clear() }
    fun sendToServer(payload: CustomPacketPayload) = send(PacketFlow.SERVERBOUND, server, payload)
    // Payloads meant for any player other than the connected one are dropped here, while NeoForge
    // sends to the player given.
    fun sendToPlayer(player: ServerPlayer, payload: CustomPacketPayload) { if (player === server) sendToAllPlayers(payload) }
    fun sendToAllPlayers(payload: CustomPacketPayload) = send(PacketFlow.CLIENTBOUND, client, payload)
    private fun send(flow: PacketFlow, receiver: Player?, payload: CustomPacketPayload) {
        val id = payload.type().id()
        val reg = registrations[id] as Registration<CustomPacketPayload>? ?: error("Payload $id is not registered")
        checkNotNull(reg.handler(flow)) { "Payload $id has no $flow handler" }
        // Encoded payloads wait in a queue until deliver runs for their flow, instead of going
        // over a connection.
        if (receiver != null) queue += Packet(id, Unpooled.buffer().also { reg.codec.encode(it, payload) }, flow, receiver)
    }
    fun deliver(flow: PacketFlow) {
        while (true) {
            val p = queue.firstOrNull { it.flow == flow }?.also(queue::remove) ?: return
            val reg = registrations[p.id] as Registration<CustomPacketPayload>
            GameLauncher.log("[net] ${p.id} -> ${if (flow == PacketFlow.CLIENTBOUND) "client" else "server"}")
            reg.handler(flow)!!.handle(reg.codec.decode(p.buf), IPayloadContext(p.player))
        }
    }
}
