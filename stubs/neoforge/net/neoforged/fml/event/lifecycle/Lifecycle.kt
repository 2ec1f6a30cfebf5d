// Stand-in for NeoForge: the common setup event posted on each mod bus.
package net.neoforged.fml.event.lifecycle

import net.neoforged.bus.api.Event

class FMLCommonSetupEvent : Event()
