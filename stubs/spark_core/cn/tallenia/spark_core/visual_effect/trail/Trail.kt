// Stand-in for the spark_core library: weapon trails.
package cn.tallenia.spark_core.visual_effect.trail

import cn.tallenia.spark_core.registry.common.SparkVisualEffects
import cn.tallenia.spark_core.visual_effect.VisualEffectRenderer
import com.mojang.blaze3d.vertex.PoseStack
import net.minecraft.client.Minecraft
import net.minecraft.client.renderer.*
import net.minecraft.client.renderer.texture.OverlayTexture
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.phys.Vec3
import org.joml.Vector3f

class TrailInfo(val texture: ResourceLocation, val length: Int)
class TrailMesh(val info: TrailInfo) {
    class Point(val a: (Float) -> Vector3f, val b: (Float) -> Vector3f, var age: Int = 0)
    val points = ArrayDeque<Point>()
    fun addPoint(a: (Float) -> Vector3f, b: (Float) -> Vector3f) {
        points.addLast(Point(a, b))
        SparkVisualEffects.TRAIL.meshes += this
    }
}
class TrailRenderer : VisualEffectRenderer() {
    val meshes = linkedSetOf<TrailMesh>()
    fun createMesh(info: TrailInfo) = TrailMesh(info)
    override fun tick() {
        meshes.removeAll { m -> m.points.onEach { it.age++ }.removeAll { it.age > m.info.length }; m.points.isEmpty() }
    }
    override fun render(mc: Minecraft, camPos: Vec3, poseStack: PoseStack, bufferSource: MultiBufferSource, partialTick: Float) {
        for (mesh in meshes) {
            val edges = mesh.points.map { it.a(partialTick) to it.b(partialTick) }
            if (edges.size < 2) continue
            val consumer = bufferSource.getBuffer(RenderType.entityCutout(mesh.info.texture))
            edges.zipWithNext().forEachIndexed { i, (p, q) ->
                listOf(Triple(p.first, i, 0f), Triple(p.second, i, 1f), Triple(q.second, i + 1, 1f), Triple(q.first, i + 1, 0f)).forEach { (v, u, w) ->
                    consumer.addVertex(poseStack.last().pose(), (v.x - camPos.x).toFloat(), (v.y - camPos.y).toFloat(), (v.z - camPos.z).toFloat())
                        .setUv(u / (edges.size - 1f), w).setOverlay(OverlayTexture.NO_OVERLAY).setColor(-1).setLight(LightTexture.FULL_BRIGHT).setNormal(0f, 1f, 0f)
                }
            }
        }
    }
}
