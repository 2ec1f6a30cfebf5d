// Stand-in for the spark_core library: its particle options (an animatable's shadow, a space warp).
package cn.tallenia.spark_core.particle

import cn.tallenia.spark_core.SparkCore
import cn.tallenia.spark_core.sync.Syncer
import com.mojang.serialization.MapCodec
import net.minecraft.core.particles.*
import net.minecraft.core.registries.Registries
import net.minecraft.world.entity.Entity
import java.awt.Color

/** Options made in code only (the shadow names a live entity), so no codec. */
class CodeOnlyParticleType<T : ParticleOptions> : ParticleType<T>(true) {
    override fun codec(): MapCodec<T> = throw UnsupportedOperationException("made in code only")
}

object AnimatableShadowParticle {
    val TYPE = SparkCore.REGISTER.add(Registries.PARTICLE_TYPE, "animatable_shadow") { CodeOnlyParticleType<Option>() }

    /** A still copy of [syncer]'s pose, tinted [color], for [life] ticks. */
    class Option(val syncer: Syncer, val color: Color, val life: Int) : ParticleOptions {
        override fun getType() = TYPE.get()
        override fun toString() = "spark_core:animatable_shadow(entity=${(syncer as? Entity)?.id}, color=#%06x, life=$life)".format(color.rgb and 0xffffff)
    }
}

object SpaceWarpParticle {
    val TYPE = SparkCore.REGISTER.add(Registries.PARTICLE_TYPE, "space_warp") { CodeOnlyParticleType<Option>() }

    /** A ring distortion growing from [minR] to [maxR] over [life] ticks. */
    class Option(val minR: Float, val maxR: Float, val strength: Float, val life: Int) : ParticleOptions {
        override fun getType() = TYPE.get()
        override fun toString() = "spark_core:space_warp(r=$minR..$maxR, strength=$strength, life=$life)"
    }
}
