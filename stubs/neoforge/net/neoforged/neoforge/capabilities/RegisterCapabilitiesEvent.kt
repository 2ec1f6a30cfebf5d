// Stand-in for NeoForge: capability registration event.
package net.neoforged.neoforge.capabilities

import net.neoforged.bus.api.Event

class RegisterCapabilitiesEvent : Event()
