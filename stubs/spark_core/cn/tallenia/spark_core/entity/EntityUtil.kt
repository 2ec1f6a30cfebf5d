// Stand-in for the spark_core library: entity-relative vectors and turning.
package cn.tallenia.spark_core.entity

import cn.tallenia.spark_core.util.toDegrees
import net.minecraft.util.Mth
import net.minecraft.world.entity.Entity
import net.minecraft.world.phys.Vec3
import kotlin.math.*

fun Entity.getRelativeVector(v: Vec3): Vec3 {
    val r = Math.toRadians(yRot.toDouble())
    return Vec3(v.x * cos(r) - v.z * sin(r), v.y, v.z * cos(r) + v.x * sin(r))
}
fun Entity.smoothLookAt(pos: Vec3, factor: Float) {
    val d = pos.subtract(position())
    yRot = Mth.rotLerp(factor, yRot, (atan2(d.z, d.x).toDegrees() - 90).toFloat())
}
