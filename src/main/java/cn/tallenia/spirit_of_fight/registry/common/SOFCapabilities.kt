/*
 * Attaches applyToItem as a RegisterCapabilitiesEvent listener on the bus handed to register, so
 * it runs during capability registration.
 */
package cn.tallenia.spirit_of_fight.registry.common

import net.neoforged.bus.api.IEventBus
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent

object SOFCapabilities {

    private fun applyToItem(event: RegisterCapabilitiesEvent) {

    }

    @JvmStatic
    fun register(bus: IEventBus) {
        bus.addListener(this::applyToItem)
    }

}
