// Stand-in for Minecraft: server level and server player.
package net.minecraft.server.level

import net.minecraft.core.RegistryAccess
import net.minecraft.world.entity.player.Player
import net.minecraft.world.level.Level

class ServerLevel(registries: RegistryAccess) : Level(false, registries)

class ServerPlayer(level: ServerLevel) : Player(level) {
    override fun simulates() = false
}
