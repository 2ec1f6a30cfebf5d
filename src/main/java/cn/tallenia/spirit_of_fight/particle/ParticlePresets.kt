package cn.tallenia.spirit_of_fight.particle

import cn.tallenia.spark_core.animation.IAnimatable
import cn.tallenia.spark_core.entity.getRelativeVector
import cn.tallenia.spark_core.util.toVec3
import net.minecraft.core.particles.ParticleOptions
import net.minecraft.world.entity.Entity
import net.minecraft.world.level.Level
import net.minecraft.world.phys.Vec3
import kotlin.math.cos
import kotlin.math.sin

/**
 * Particle shapes for skills, added through the level; force shows them however far the viewer is.
 */
class ParticlePresets(val level: Level, val force: Boolean) {

    private fun add(particle: ParticleOptions, pos: Vec3, speed: Vec3) =
        level.addParticle(particle, force, pos.x, pos.y, pos.z, speed.x, speed.y, speed.z)

    private fun randomDirection() = Vec3(level.random.nextDouble() - 0.5, level.random.nextDouble() - 0.5, level.random.nextDouble() - 0.5).normalize()

    /**
     * Particles burst from the position, the later ones faster, as the square of their order.
     */
    fun summonQuadraticParticle(pos: Vec3, amount: Int, particle: ParticleOptions) {
        for (i in 1..amount) {
            val t = i.toDouble() / amount
            add(particle, pos, randomDirection().scale(t * t))
        }
    }

    /**
     * Particles splash within radius r of the bone, thrown along its motion between two partial ticks.
     */
    fun summonSplashFromBoneMotion(
        animatable: IAnimatable<*>, particle: ParticleOptions, bone: String, offset: Vec3,
        r: Float, strength: Float, amount: Int, fromPartialTick: Float, toPartialTick: Float
    ) {
        val pose = animatable.modelController.model?.pose?.getBonePose(bone) ?: return
        val from = pose.getWorldBonePivot(offset, fromPartialTick).toVec3()
        val to = pose.getWorldBonePivot(offset, toPartialTick).toVec3()
        val motion = to.subtract(from).scale(strength.toDouble())
        repeat(amount) {
            add(particle, to.add(randomDirection().scale(r * level.random.nextDouble())), motion)
        }
    }

    /**
     * A ring of particles spreading out along the ground from the entity, offset in its own frame.
     */
    fun summonSeismicWave(entity: Entity, amount: Int, speed: Double, offset: Vec3, particle: ParticleOptions) {
        val center = entity.position().add(entity.getRelativeVector(offset))
        for (i in 0 until amount) {
            val angle = 2 * Math.PI * i / amount
            add(particle, center, Vec3(cos(angle) * speed, 0.0, sin(angle) * speed))
        }
    }

}
