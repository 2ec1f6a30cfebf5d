// Stand-in for Minecraft: the client level.
package net.minecraft.client.multiplayer

import net.minecraft.core.RegistryAccess
import net.minecraft.core.particles.ParticleOptions
import net.minecraft.world.level.Level

class ClientLevel(registries: RegistryAccess) : Level(true, registries) {
    val particles = mutableListOf<ParticleOptions>()
    /**
     * Only the options are recorded and position and velocity are dropped; Minecraft spawns the
     * particle.
     */
    override fun addParticle(options: ParticleOptions, x: Double, y: Double, z: Double, dx: Double, dy: Double, dz: Double) { particles += options }
}
