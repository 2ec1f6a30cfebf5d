// Stand-in for Minecraft: math, string-named enums, random.
package net.minecraft.util

import com.mojang.serialization.*

object Mth {
    const val PI = Math.PI.toFloat()
    const val DEG_TO_RAD = PI / 180f
    fun lerp(t: Float, a: Float, b: Float) = a + t * (b - a)
    fun lerp(t: Double, a: Double, b: Double) = a + t * (b - a)
    fun rotLerp(t: Float, a: Float, b: Float) = a + t * wrapDegrees(b - a)
    fun wrapDegrees(d: Float) = (d % 360f).let { if (it >= 180f) it - 360f else if (it < -180f) it + 360f else it }
}

interface StringRepresentable {
    fun getSerializedName(): String
    companion object {
        fun <E> fromEnum(values: () -> Array<E>): Codec<E> where E : Enum<E>, E : StringRepresentable = Codec.STRING.comapFlatMap(
            { s -> values().firstOrNull { it.getSerializedName() == s }?.let { DataResult.success(it) } ?: DataResult.error { "Unknown name $s" } },
            { it.getSerializedName() })
    }
}

/**
 * Minecraft's RandomSource is an interface with its own factories; this stub aliases
 * java.util.Random itself.
 */
typealias RandomSource = java.util.Random
