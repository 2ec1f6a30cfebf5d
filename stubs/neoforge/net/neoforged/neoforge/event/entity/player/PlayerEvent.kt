// Stand-in for NeoForge: player events.
package net.neoforged.neoforge.event.entity.player

import net.minecraft.world.entity.player.Player
import net.neoforged.neoforge.event.entity.living.LivingEvent

abstract class PlayerEvent(override val entity: Player) : LivingEvent(entity)
