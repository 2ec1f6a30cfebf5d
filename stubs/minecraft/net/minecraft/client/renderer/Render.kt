// Stand-in for Minecraft: render types, the game and level renderers, and a buffer source that records vertices.
package net.minecraft.client.renderer

import com.mojang.blaze3d.vertex.VertexConsumer
import net.minecraft.client.Camera
import net.minecraft.resources.ResourceLocation
import org.joml.Vector3f

data class RenderType(val name: String, val texture: ResourceLocation?) {
    override fun toString() = "$name($texture)"

    companion object {
        fun entityCutout(tex: ResourceLocation) = RenderType("entity_cutout", tex)
    }
}

interface MultiBufferSource {
    fun getBuffer(type: RenderType): VertexConsumer

    /** Records every vertex drawn since [clear]: its type, transformed position, uv and color. */
    class BufferSource : MultiBufferSource {
        class Vertex(val type: RenderType, val pos: Vector3f) { var u = 0f; var v = 0f; var color = -1 }
        val vertices = mutableListOf<Vertex>()
        fun clear() = vertices.clear()

        override fun getBuffer(type: RenderType) = object : VertexConsumer {
            override fun addVertex(x: Float, y: Float, z: Float) = apply { vertices += Vertex(type, Vector3f(x, y, z)) }
            override fun setColor(r: Int, g: Int, b: Int, a: Int) = apply { vertices.last().color = a shl 24 or (r shl 16) or (g shl 8) or b }
            override fun setUv(u: Float, v: Float) = apply { vertices.last().u = u; vertices.last().v = v }
            override fun setUv1(u: Int, v: Int) = this
            override fun setUv2(u: Int, v: Int) = this
            override fun setNormal(x: Float, y: Float, z: Float) = this
        }
    }
}

class GameRenderer {
    val mainCamera = Camera()
}

class LevelRenderer

class RenderBuffers {
    private val source = MultiBufferSource.BufferSource()
    fun bufferSource() = source
}
