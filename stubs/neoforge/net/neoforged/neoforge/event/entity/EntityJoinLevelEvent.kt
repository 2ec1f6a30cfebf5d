// Stand-in for NeoForge: entity join event.
package net.neoforged.neoforge.event.entity

import net.minecraft.world.entity.Entity
import net.minecraft.world.level.Level
import net.neoforged.bus.api.*

class EntityJoinLevelEvent(val entity: Entity, val level: Level) : Event(), ICancellableEvent
