// Stand-in for the spark_core library: a level's bodies and their overlap test.
package cn.tallenia.spark_core.physics.level

import cn.tallenia.spark_core.physics.body.*
import com.jme3.bullet.objects.PhysicsRigidBody
import net.minecraft.world.entity.Entity
import net.minecraft.world.level.Level
import net.minecraft.world.phys.*
import java.util.WeakHashMap
import kotlin.math.*

class PhysicsLevel {
    val bodies = mutableListOf<PhysicsRigidBody>()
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
    fun physTick() {
        bodies.removeAll { it.bodyData.entity?.isRemoved == true }
        val boxes = bodies.mapNotNull { b -> boxOf(b)?.let { b to it } }
        for ((a, ab) in boxes) for ((b, bb) in boxes) {
            if (a === b || a.collideWithGroups and b.collisionGroup == 0 || a.owner != null && a.owner === b.owner || !ab.intersects(bb)) continue
            fun mid(lo: Double, lo2: Double, hi: Double, hi2: Double) = ((max(lo, lo2) + min(hi, hi2)) / 2).toFloat()
            val p = ContactPoint(com.jme3.math.Vector3f(mid(ab.minX, bb.minX, ab.maxX, bb.maxX), mid(ab.minY, bb.minY, ab.maxY, bb.maxY), mid(ab.minZ, bb.minZ, ab.maxZ, bb.maxZ)))
            val event = PhysicsBodyEvent.Collide.Processed(a, b, p, p)
            a.bodyData.listeners.toList().forEach { it(event) }
        }
    }
    companion object {
        private val LEVELS = WeakHashMap<Level, PhysicsLevel>()
        fun of(level: Level): PhysicsLevel = LEVELS.getOrPut(level) { PhysicsLevel() }
    }
}
