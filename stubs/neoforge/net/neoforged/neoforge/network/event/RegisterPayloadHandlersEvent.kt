// Stand-in for NeoForge: payload registration event.
package net.neoforged.neoforge.network.event

import net.neoforged.bus.api.Event
import net.neoforged.neoforge.network.registration.PayloadRegistrar

class RegisterPayloadHandlersEvent : Event() {
    fun registrar(version: String) = PayloadRegistrar()
}
