// Stand-in for the spark_core library: its particle options.
package cn.tallenia.spark_core.particle

import cn.tallenia.spark_core.SparkCore
import cn.tallenia.spark_core.sync.Syncer
import com.mojang.serialization.MapCodec
import net.minecraft.core.particles.*
import net.minecraft.core.registries.Registries
import net.minecraft.world.entity.Entity
import java.awt.Color

class CodeOnlyParticleType<T : ParticleOptions> : ParticleType<T>(true) {
    override fun codec(): MapCodec<T> = throw UnsupportedOperationException("made in code only")
}
object AnimatableShadowParticle {
    val TYPE = SparkCore.REGISTER.add(Registries.PARTICLE_TYPE, "animatable_shadow") { CodeOnlyParticleType<Option>() }
    class Option(val syncer: Syncer, val color: Color, val life: Int) : ParticleOptions {
        override fun getType() = TYPE.get()
        override fun toString() = "spark_core:animatable_shadow(entity=${(syncer as? Entity)?.id}, color=${color.rgb and 0xffffff}, life=$life)"
    }
}
object SpaceWarpParticle {
    val TYPE = SparkCore.REGISTER.add(Registries.PARTICLE_TYPE, "space_warp") { CodeOnlyParticleType<Option>() }
    class Option(val minR: Float, val maxR: Float, val strength: Float, val life: Int) : ParticleOptions {
        override fun getType() = TYPE.get()
        override fun toString() = "spark_core:space_warp(r=$minR..$maxR, strength=$strength, life=$life)"
    }
}
