// Stand-in for the spark_core library: the bodies of a level and the overlap test run each server tick.
package cn.tallenia.spark_core.physics.level

import cn.tallenia.spark_core.physics.body.*
import com.jme3.bullet.objects.PhysicsRigidBody
import net.minecraft.world.entity.Entity
import net.minecraft.world.level.Level
import net.minecraft.world.phys.*
import java.util.WeakHashMap
import kotlin.math.*

class PhysicsLevel(val level: Level) {
    val bodies = mutableListOf<PhysicsRigidBody>()

    /** An entity body is its entity's box; a bone body is its shape around the bone, turned by the owner's yaw. */
    fun boxOf(body: PhysicsRigidBody): AABB? {
        body.bodyData.entity?.let { return it.boundingBox }
        val (animatable, bone, offset) = body.bodyData.bone ?: return null
        val c = animatable.modelController.model?.pose?.getBonePose(bone)?.getWorldBonePivot(Vec3(offset), 1f) ?: return null
        val yaw = Math.toRadians((animatable.animatable as? Entity)?.yRot?.toDouble() ?: 0.0)
        val e = body.shape.halfExtents
        val ex = abs(cos(yaw)) * e.x + abs(sin(yaw)) * e.z
        val ez = abs(sin(yaw)) * e.x + abs(cos(yaw)) * e.z
        return AABB(c.x - ex, c.y - e.y.toDouble(), c.z - ez, c.x + ex, c.y + e.y.toDouble(), c.z + ez)
    }

    /** A body whose collideWithGroups meets another's collisionGroup (not of the same owner) and overlaps it hears Processed. */
    fun physTick() {
        bodies.removeAll { it.bodyData.entity?.isRemoved == true }
        val boxes = bodies.mapNotNull { b -> boxOf(b)?.let { b to it } }
        for ((a, ab) in boxes) for ((b, bb) in boxes) {
            if (a === b || a.collideWithGroups and b.collisionGroup == 0 || a.owner != null && a.owner === b.owner || !ab.intersects(bb)) continue
            val p = ContactPoint(com.jme3.math.Vector3f(((maxOf(ab.minX, bb.minX) + minOf(ab.maxX, bb.maxX)) / 2).toFloat(),
                ((maxOf(ab.minY, bb.minY) + minOf(ab.maxY, bb.maxY)) / 2).toFloat(), ((maxOf(ab.minZ, bb.minZ) + minOf(ab.maxZ, bb.maxZ)) / 2).toFloat()))
            val event = PhysicsBodyEvent.Collide.Processed(a, b, p, p)
            a.bodyData.listeners.toList().forEach { it(event) }
        }
    }

    companion object {
        private val LEVELS = WeakHashMap<Level, PhysicsLevel>()
        fun of(level: Level): PhysicsLevel = LEVELS.getOrPut(level) { PhysicsLevel(level) }
    }
}
