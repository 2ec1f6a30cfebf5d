// Stand-in for NeoForge: the capability registration event (nothing to register here).
package net.neoforged.neoforge.capabilities

import net.neoforged.bus.api.Event

class RegisterCapabilitiesEvent : Event()
