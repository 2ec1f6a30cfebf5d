// Stand-in for the spark_core library: entity-relative vectors and turning.
package cn.tallenia.spark_core.entity

import cn.tallenia.spark_core.util.toDegrees
import net.minecraft.util.Mth
import net.minecraft.world.entity.Entity
import net.minecraft.world.phys.Vec3
import kotlin.math.*

/** [v] in the entity's frame (x left, z forward) turned into world axes by its yRot, as Entity.getInputVector turns input. */
fun Entity.getRelativeVector(v: Vec3): Vec3 {
    val r = Math.toRadians(yRot.toDouble())
    return Vec3(v.x * cos(r) - v.z * sin(r), v.y, v.z * cos(r) + v.x * sin(r))
}

/** Turns yRot toward [pos] by [factor] (0..1) of the remaining angle. */
fun Entity.smoothLookAt(pos: Vec3, factor: Float) {
    val d = pos.subtract(position())
    yRot = Mth.rotLerp(factor, yRot, (atan2(d.z, d.x).toDegrees() - 90).toFloat())
}
