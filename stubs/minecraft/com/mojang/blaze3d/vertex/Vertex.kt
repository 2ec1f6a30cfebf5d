// Stand-in for Minecraft: Blaze3D pose stack and vertex consumer.
package com.mojang.blaze3d.vertex

import org.joml.*

class PoseStack {
    class Pose(private val pose: Matrix4f) {
        fun pose() = pose
    }
    private val stack = ArrayDeque(listOf(Pose(Matrix4f())))
    fun last() = stack.last()
    fun pushPose() = stack.addLast(Pose(Matrix4f(last().pose())))
    fun popPose() { stack.removeLast() }
    fun translate(x: Double, y: Double, z: Double) { last().pose().translate(x.toFloat(), y.toFloat(), z.toFloat()) }
    fun mulPose(q: Quaternionf) { last().pose().rotate(q) }
    fun scale(x: Float, y: Float, z: Float) { last().pose().scale(x, y, z) }
}

interface VertexConsumer {
    fun addVertex(x: Float, y: Float, z: Float): VertexConsumer
    fun addVertex(m: Matrix4f, x: Float, y: Float, z: Float) = m.transformPosition(Vector3f(x, y, z)).let { addVertex(it.x, it.y, it.z) }
    fun setUv(u: Float, v: Float): VertexConsumer
    /**
     * Colour, overlay, light and normal are discarded here; Minecraft's consumers store them on
     * each vertex.
     */
    fun setColor(argb: Int) = this
    fun setOverlay(overlay: Int) = this
    fun setLight(light: Int) = this
    fun setNormal(x: Float, y: Float, z: Float) = this
}
