// Stand-in for Minecraft: levels.
package net.minecraft.world.level

import cn.tallenia.spark_core.util.TaskSubmitOffice
import net.minecraft.core.RegistryAccess
import net.minecraft.core.particles.ParticleOptions
import net.minecraft.util.RandomSource
import net.minecraft.world.damagesource.DamageSources
import net.minecraft.world.entity.Entity
import net.minecraft.world.phys.AABB
import net.neoforged.neoforge.attachment.AttachmentHolder
import net.neoforged.neoforge.common.NeoForge
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent
import net.neoforged.neoforge.event.tick.*
import java.util.function.Predicate

abstract class Level(val isClientSide: Boolean, private val registries: RegistryAccess) : AttachmentHolder(), TaskSubmitOffice {
    val entities = LinkedHashMap<Int, Entity>()
    /**
     * Fixed seed 42, so runs repeat; Minecraft's level random is unseeded.
     */
    val random = RandomSource(42)
    fun registryAccess() = registries
    fun damageSources() = DamageSources
    fun getEntity(id: Int) = entities[id]
    fun getEntities(except: Entity?, box: AABB, pred: Predicate<in Entity> = Predicate { true }) =
        entities.values.filter { it !== except && !it.isRemoved && it.boundingBox.intersects(box) && pred.test(it) }
    fun <T : Entity> getEntitiesOfClass(cls: Class<T>, box: AABB, pred: Predicate<in T> = Predicate { true }) =
        getEntities(null, box) { cls.isInstance(it) && pred.test(cls.cast(it)) }.map(cls::cast)
    fun addFreshEntity(e: Entity) = !NeoForge.EVENT_BUS.post(EntityJoinLevelEvent(e, this)).isCanceled && entities.put(e.id, e) == null
    open fun addParticle(options: ParticleOptions, x: Double, y: Double, z: Double, dx: Double, dy: Double, dz: Double) {}
    fun addParticle(options: ParticleOptions, force: Boolean, x: Double, y: Double, z: Double, dx: Double, dy: Double, dz: Double) =
        addParticle(options, x, y, z, dx, dy, dz)
    /**
     * Posts no LevelTickEvent.Pre, which NeoForge fires before each level tick.
     */
    fun tick() = NeoForge.EVENT_BUS.run {
        for (e in entities.values.toList()) if (!e.isRemoved) {
            if (!post(EntityTickEvent.Pre(e)).isCanceled) e.tick()
            post(EntityTickEvent.Post(e))
        }
        entities.values.removeIf { it.isRemoved }
        post(LevelTickEvent.Post(this@Level))
    }
}
