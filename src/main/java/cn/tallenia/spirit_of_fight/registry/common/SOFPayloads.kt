/*
 * Registers the mod's network payloads under protocol version "1" when the mod bus fires
 * RegisterPayloadHandlersEvent. Three go from server to client only; the wield style payload may
 * travel either way.
 */
package cn.tallenia.spirit_of_fight.registry.common

import cn.tallenia.spirit_of_fight.poise_system.sync.PlayHitAnimPayload
import cn.tallenia.spirit_of_fight.spirit.FightSpiritPayload
import cn.tallenia.spirit_of_fight.sync.TestPayload
import cn.tallenia.spirit_of_fight.sync.WieldStylePayload
import net.neoforged.bus.api.IEventBus
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent

object SOFPayloads {

    private fun registerPayloads(event: RegisterPayloadHandlersEvent) {
        // Client and server must use the same version string for these payloads to be accepted.
        val registrar = event.registrar("1")
        registrar.playToClient(PlayHitAnimPayload.TYPE, PlayHitAnimPayload.STREAM_CODEC, PlayHitAnimPayload.Companion::handleInClient)
        registrar.playToClient(TestPayload.TYPE, TestPayload.STREAM_CODEC, TestPayload.Companion::handleInClient)
        registrar.playToClient(FightSpiritPayload.TYPE, FightSpiritPayload.STREAM_CODEC, FightSpiritPayload.Companion::handleInClient)
        registrar.playBidirectional(WieldStylePayload.TYPE, WieldStylePayload.STREAM_CODEC, WieldStylePayload.Companion::handle)
    }

    @JvmStatic
    fun register(bus: IEventBus) {
        bus.addListener(this::registerPayloads)
    }

}
