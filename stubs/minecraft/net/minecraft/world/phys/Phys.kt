// Stand-in for Minecraft: vectors and boxes.
package net.minecraft.world.phys

import org.joml.Vector3f
import kotlin.math.*

data class Vec3(val x: Double, val y: Double, val z: Double) {
    constructor(v: Vector3f) : this(v.x.toDouble(), v.y.toDouble(), v.z.toDouble())
    fun add(o: Vec3) = add(o.x, o.y, o.z)
    fun add(dx: Double, dy: Double, dz: Double) = Vec3(x + dx, y + dy, z + dz)
    fun subtract(o: Vec3) = add(-o.x, -o.y, -o.z)
    fun subtract(dx: Double, dy: Double, dz: Double) = add(-dx, -dy, -dz)
    fun scale(f: Double) = Vec3(x * f, y * f, z * f)
    fun lengthSqr() = x * x + y * y + z * z
    fun length() = sqrt(lengthSqr())
    fun normalize() = length().let { if (it < 1e-4) ZERO else scale(1 / it) }
    fun dot(o: Vec3) = x * o.x + y * o.y + z * o.z
    fun distanceToSqr(o: Vec3) = subtract(o).lengthSqr()
    fun distanceTo(o: Vec3) = sqrt(distanceToSqr(o))
    fun yRot(a: Float) = Vec3(x * cos(a) + z * sin(a), y, z * cos(a) - x * sin(a))
    fun toVector3f() = Vector3f(x.toFloat(), y.toFloat(), z.toFloat())
    // Two decimals here; Minecraft's Vec3 prints full doubles.
    override fun toString() = "(%.2f, %.2f, %.2f)".format(x, y, z)
    companion object { val ZERO = Vec3(0.0, 0.0, 0.0) }
}

data class Vec2(val x: Float, val y: Float) {
    fun lengthSquared() = x * x + y * y
}

data class AABB(val minX: Double, val minY: Double, val minZ: Double, val maxX: Double, val maxY: Double, val maxZ: Double) {
    constructor(a: Vec3, b: Vec3) : this(min(a.x, b.x), min(a.y, b.y), min(a.z, b.z), max(a.x, b.x), max(a.y, b.y), max(a.z, b.z))
    val ysize get() = maxY - minY
    fun inflate(d: Double) = AABB(minX - d, minY - d, minZ - d, maxX + d, maxY + d, maxZ + d)
    fun intersects(o: AABB) = minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ
}
