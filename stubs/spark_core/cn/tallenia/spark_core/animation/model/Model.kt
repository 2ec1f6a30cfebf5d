// Stand-in for the spark_core library: a placeholder humanoid model (bone space: +x right, +y up, -z forward).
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
    companion object {
        val CODEC: Codec<ModelIndex> = RecordCodecBuilder.create { it.group(Codec.STRING.fieldOf("kind").forGetter(ModelIndex::kind),
            ResourceLocation.CODEC.fieldOf("location").forGetter(ModelIndex::location)).apply(it) { k, l -> ModelIndex(k, l) } }
    }
}
class ModelController(val owner: IAnimatable<*>) {
    val model get() = (owner.animatable as? Entity)?.let(::Model)
}
class Model(entity: Entity) {
    val pose = ModelPose(entity)
}
class ModelPose(val entity: Entity) {
    fun getBonePose(bone: String) = BonePose(entity, when (bone) {
        "head" -> Vec3(0.0, 1.5, 0.0)
        "rightArm" -> Vec3(0.35, 1.35, 0.0)
        "leftArm" -> Vec3(-0.35, 1.35, 0.0)
        "rightItem" -> Vec3(0.35, 0.75, -0.25)
        "leftItem" -> Vec3(-0.35, 0.75, -0.25)
        "rightLeg" -> Vec3(0.12, 0.7, 0.0)
        "leftLeg" -> Vec3(-0.12, 0.7, 0.0)
        else -> Vec3(0.0, 1.1, 0.0)
    })
}
class BonePose(val entity: Entity, val pivot: Vec3) {
    fun getWorldBonePivot(offset: Vec3, partialTick: Float): Vector3f {
        val p = pivot.add(offset)
        val r = Math.toRadians(Mth.rotLerp(partialTick, entity.yRotO, entity.yRot).toDouble())
        val w = entity.getPosition(partialTick).add(p.z * sin(r) - p.x * cos(r), p.y, -p.z * cos(r) - p.x * sin(r))
        return Vector3f(w.x.toFloat(), w.y.toFloat(), w.z.toFloat())
    }
}
