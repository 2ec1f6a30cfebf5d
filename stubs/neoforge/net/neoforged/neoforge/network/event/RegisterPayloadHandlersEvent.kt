// Stand-in for NeoForge: the mod-bus event where payload types are registered.
package net.neoforged.neoforge.network.event

import net.neoforged.bus.api.Event
import net.neoforged.neoforge.network.registration.PayloadRegistrar

class RegisterPayloadHandlersEvent : Event() {
    fun registrar(version: String) = PayloadRegistrar(version)
}
