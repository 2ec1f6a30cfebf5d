// Stand-in for the spark_core library: attacks driven by body collisions, and per-entity hurt data.
package cn.tallenia.spark_core.entity.attack

import cn.tallenia.spark_core.physics.body.ContactPoint
import cn.tallenia.spark_core.util.Key
import com.jme3.bullet.objects.PhysicsRigidBody
import net.minecraft.world.entity.Entity

/** Remembers whom an attack hit until [reset]. */
class AttackContext {
    val hitEntities = linkedSetOf<Entity>()
    fun reset() = hitEntities.clear()
}

class CollisionHurtData(val o1: PhysicsRigidBody, val o2: PhysicsRigidBody, val o1Point: ContactPoint, val o2Point: ContactPoint)

open class CollisionAttackSystem(val context: AttackContext, val hurtData: CollisionHurtData) {
    /** Skips a target the context already hit, else runs [onAttack]. */
    fun attack(target: Entity): Boolean = target !in context.hitEntities && onAttack(target)

    /** Records the target, then preAttack, doAttack, postAttack. */
    open fun onAttack(target: Entity): Boolean {
        if (!context.hitEntities.add(target)) return false
        preAttack(target)
        val hit = doAttack(target)
        postAttack(target)
        return hit
    }

    open fun preAttack(target: Entity) {}
    open fun doAttack(target: Entity) = false
    open fun postAttack(target: Entity) {}
}

/** Values an attacker leaves on its target for the hurt handling; cleared at the target's next tick start. */
class HurtData {
    private val values = mutableMapOf<Key<*>, Any?>()
    fun <T> write(key: Key<T>, value: T) { values[key] = value }
    @Suppress("UNCHECKED_CAST")
    fun <T> read(key: Key<T>): T? = values[key] as T?
    fun remove(key: Key<*>) = values.remove(key)
    fun clear() = values.clear()
    override fun toString() = values.keys.toString()
}
