// Stand-in for the spark_core library: math, parsing and task helpers.
package cn.tallenia.spark_core.util

import cn.tallenia.spark_core.physics.body.*
import com.google.gson.JsonParser
import com.jme3.bullet.objects.PhysicsRigidBody
import com.mojang.datafixers.util.Either
import com.mojang.serialization.JsonOps
import net.minecraft.core.*
import net.minecraft.core.particles.ParticleOptions
import net.minecraft.core.registries.Registries
import net.minecraft.resources.*
import net.minecraft.tags.TagKey
import net.minecraft.world.phys.Vec3
import java.util.WeakHashMap
import com.jme3.math.Vector3f as BVector3f
import org.joml.Vector3f as JVector3f

fun Float.toDegrees() = Math.toDegrees(toDouble()).toFloat()
fun Float.toRadians() = Math.toRadians(toDouble()).toFloat()
fun Double.toDegrees() = Math.toDegrees(this)
fun DoubleArray.toVec3() = Vec3(this[0], this[1], this[2])
fun JVector3f.toVec3() = Vec3(x.toDouble(), y.toDouble(), z.toDouble())
fun BVector3f.toVec3() = Vec3(x.toDouble(), y.toDouble(), z.toDouble())
operator fun Vec3.div(d: Double): Vec3 = scale(1 / d)
class Key<T>(val name: String) {
    override fun toString() = name
}
enum class MoveDirection(val serializedName: String) { FORWARD("forward"), BACKWARD("backward"), LEFT("left"), RIGHT("right") }
fun <T> String.parseResOrTag(registry: ResourceKey<out Registry<T>>): Either<ResourceLocation, TagKey<T>> =
    if (startsWith("#")) Either.right(TagKey.create(registry, ResourceLocation.parse(substring(1)))) else Either.left(ResourceLocation.parse(this))
fun RegistryAccess.createParticleByString(name: String, reader: String = ""): ParticleOptions {
    val type = registryOrThrow(Registries.PARTICLE_TYPE).get(ResourceLocation.parse(name)) ?: error("Unknown particle $name")
    return type as? ParticleOptions ?: type.codec().codec().parse(JsonOps.INSTANCE, JsonParser.parseString(reader.ifEmpty { "{}" })).getOrThrow() as ParticleOptions
}
interface TaskSubmitOffice {
    fun submitImmediateTask(task: () -> Unit) {
        TASKS.getOrPut(this) { ArrayDeque() }.addLast(task)
    }
}
internal val TASKS = WeakHashMap<TaskSubmitOffice, ArrayDeque<() -> Unit>>()
fun TaskSubmitOffice.runTasks() = TASKS[this]?.let { while (it.isNotEmpty()) it.removeFirst()() }
inline fun <reified E : PhysicsBodyEvent> PhysicsRigidBody.onEvent(noinline handler: (E) -> Unit) {
    bodyData.listeners.add { if (it is E) handler(it) }
}
