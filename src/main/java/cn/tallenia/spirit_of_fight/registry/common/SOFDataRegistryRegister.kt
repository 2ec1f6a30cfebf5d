/*
 * Adds a datapack registry for ComboGraph, decoded with its codec, when the event bus fires the
 * new-registry event.
 */
package cn.tallenia.spirit_of_fight.registry.common

import cn.tallenia.spirit_of_fight.combo_graph.ComboGraph

import net.neoforged.bus.api.IEventBus
import net.neoforged.neoforge.registries.DataPackRegistryEvent

object SOFDataRegistryRegister {

    private fun reg(event: DataPackRegistryEvent.NewRegistry) {
        event.dataPackRegistry(ComboGraph.REGISTRY_KEY, ComboGraph.CODEC)
    }

    @JvmStatic
    fun register(bus: IEventBus) {
        // register must be called before that event fires, or the registry is never added.
        bus.addListener { event: DataPackRegistryEvent.NewRegistry -> reg(event) }
    }

}
