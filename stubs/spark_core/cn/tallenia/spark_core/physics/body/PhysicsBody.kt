// Stand-in for the spark_core library: physics bodies and their events.
package cn.tallenia.spark_core.physics.body

import cn.tallenia.spark_core.animation.IAnimatable
import cn.tallenia.spark_core.physics.PhysicsHost
import cn.tallenia.spark_core.physics.level.PhysicsLevel
import com.jme3.bullet.objects.PhysicsRigidBody
import net.minecraft.world.entity.Entity
import net.minecraft.world.level.Level
import org.joml.Vector3f

class BodyData(var owner: PhysicsHost? = null, var entity: Entity? = null, var bone: Triple<IAnimatable<*>, String, Vector3f>? = null) {
    val listeners = mutableListOf<(PhysicsBodyEvent) -> Unit>()
}
val PhysicsRigidBody.bodyData get() = userObject as? BodyData ?: BodyData().also { userObject = it }
var PhysicsRigidBody.owner: PhysicsHost?
    get() = bodyData.owner
    set(value) { bodyData.owner = value }
fun PhysicsRigidBody.attachToBone(animatable: IAnimatable<*>, bone: String, offset: Vector3f) {
    bodyData.bone = Triple(animatable, bone, offset)
}
fun Level.addPhysicsBody(body: PhysicsRigidBody) = PhysicsLevel.of(this).bodies.add(body)
fun Level.removePhysicsBody(body: PhysicsRigidBody) = PhysicsLevel.of(this).bodies.remove(body)
class ContactPoint(private val position: com.jme3.math.Vector3f) {
    fun getPositionWorld() = position
}
abstract class PhysicsBodyEvent {
    abstract class Collide : PhysicsBodyEvent() {
        class Processed(val o1: PhysicsRigidBody, val o2: PhysicsRigidBody, val o1Point: ContactPoint, val o2Point: ContactPoint) : Collide()
    }
}
