// Stand-in for the spark_core library: collision attacks and hurt data.
package cn.tallenia.spark_core.entity.attack

import cn.tallenia.spark_core.physics.body.ContactPoint
import cn.tallenia.spark_core.util.Key
import com.jme3.bullet.objects.PhysicsRigidBody
import net.minecraft.world.entity.Entity

class AttackContext {
    val hitEntities = mutableSetOf<Entity>()
    fun reset() = hitEntities.clear()
}
class CollisionHurtData(val o1: PhysicsRigidBody, val o2: PhysicsRigidBody, val o1Point: ContactPoint, val o2Point: ContactPoint)
open class CollisionAttackSystem(val context: AttackContext, val hurtData: CollisionHurtData) {
    fun attack(target: Entity) = target !in context.hitEntities && onAttack(target)
    open fun onAttack(target: Entity): Boolean {
        if (!context.hitEntities.add(target)) return false
        preAttack(target)
        return doAttack(target).also { postAttack(target) }
    }
    open fun preAttack(target: Entity) {}
    open fun doAttack(target: Entity) = false
    open fun postAttack(target: Entity) {}
}
class HurtData {
    private val values = mutableMapOf<Key<*>, Any?>()
    fun <T> write(key: Key<T>, value: T) { values[key] = value }
    @Suppress("UNCHECKED_CAST")
    fun <T> read(key: Key<T>) = values[key] as T?
    fun clear() = values.clear()
    override fun toString() = values.keys.toString()
}
