// Stand-in for Minecraft: particle types and options.
package net.minecraft.core.particles

import com.mojang.serialization.MapCodec
import net.minecraft.core.Registry
import net.minecraft.core.registries.BuiltInRegistries

interface ParticleOptions {
    fun getType(): ParticleType<*>
}

/**
 * No stream codec here; Minecraft's ParticleType also declares streamCodec for network sync.
 */
abstract class ParticleType<T : ParticleOptions>(overrideLimiter: Boolean) {
    abstract fun codec(): MapCodec<T>
}

class SimpleParticleType(overrideLimiter: Boolean) : ParticleType<SimpleParticleType>(overrideLimiter), ParticleOptions {
    override fun getType() = this
    override fun codec() = MapCodec.unit(this)
    override fun toString() = "${BuiltInRegistries.PARTICLE_TYPE.getKey(this)}"
}

object ParticleTypes {
    private fun reg(p: String) = Registry.register(BuiltInRegistries.PARTICLE_TYPE, p, SimpleParticleType(false))
    val CRIT = reg("crit")
    val FLAME = reg("flame")
    val CLOUD = reg("cloud")
}
