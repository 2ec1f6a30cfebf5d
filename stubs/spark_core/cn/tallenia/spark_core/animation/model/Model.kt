// Stand-in for the spark_core library: a placeholder humanoid model with a few bones.
package cn.tallenia.spark_core.animation.model

import cn.tallenia.spark_core.animation.IAnimatable
import com.mojang.serialization.Codec
import com.mojang.serialization.codecs.RecordCodecBuilder
import net.minecraft.resources.ResourceLocation
import net.minecraft.util.Mth
import net.minecraft.world.entity.Entity
import net.minecraft.world.phys.Vec3
import org.joml.Vector3f
import kotlin.math.*

class ModelIndex(val kind: String, location: ResourceLocation?) {
    val location = location!!
    override fun toString() = "$kind:$location"

    companion object {
        val CODEC: Codec<ModelIndex> = RecordCodecBuilder.create { it.group(
            Codec.STRING.fieldOf("kind").forGetter(ModelIndex::kind), ResourceLocation.CODEC.fieldOf("location").forGetter(ModelIndex::location)
        ).apply(it) { k, l -> ModelIndex(k, l) } }
    }
}

class ModelController(val owner: IAnimatable<*>) {
    val model get() = (owner.animatable as? Entity)?.let { Model(ModelPose(it)) }
}

class Model(val pose: ModelPose)

class ModelPose(val entity: Entity) {
    /** Unknown bones sit at the body. */
    fun getBonePose(bone: String) = BonePose(entity, BONES[bone] ?: BONES.getValue("body"))

    companion object {
        /** Pivots in entity space: x to its left, y up, z forward. */
        val BONES = mapOf("root" to Vec3(0.0, 0.0, 0.0), "body" to Vec3(0.0, 1.1, 0.0), "head" to Vec3(0.0, 1.5, 0.0),
            "rightArm" to Vec3(-0.35, 1.35, 0.0), "leftArm" to Vec3(0.35, 1.35, 0.0), "rightItem" to Vec3(-0.35, 0.75, 0.25),
            "leftItem" to Vec3(0.35, 0.75, 0.25), "rightLeg" to Vec3(-0.12, 0.7, 0.0), "leftLeg" to Vec3(0.12, 0.7, 0.0))
    }
}

class BonePose(val entity: Entity, val pivot: Vec3) {
    /** World position of [offset] from the bone (entity axes), turned by the entity's yaw at [partialTick]. */
    fun getWorldBonePivot(offset: Vec3, partialTick: Float): Vector3f {
        val p = pivot.add(offset)
        val r = Math.toRadians(Mth.rotLerp(partialTick, entity.yRotO, entity.yRot).toDouble())
        val w = entity.getPosition(partialTick).add(p.x * cos(r) - p.z * sin(r), p.y, p.z * cos(r) + p.x * sin(r))
        return Vector3f(w.x.toFloat(), w.y.toFloat(), w.z.toFloat())
    }
}
