// Stand-in for Minecraft: render types, renderers, a recording buffer source.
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
    /**
     * Keeps every vertex in a list and never draws; Minecraft's BufferSource batches vertices for
     * rendering.
     */
    class BufferSource : MultiBufferSource {
        class Vertex(val type: RenderType, val pos: Vector3f) { var u = 0f; var v = 0f }
        val vertices = mutableListOf<Vertex>()
        override fun getBuffer(type: RenderType) = object : VertexConsumer {
            override fun addVertex(x: Float, y: Float, z: Float) = apply { vertices += Vertex(type, Vector3f(x, y, z)) }
            override fun setUv(u: Float, v: Float) = apply { vertices.last().u = u; vertices.last().v = v }
        }
    }
}

object LightTexture {
    const val FULL_BRIGHT = 15728880
}

class GameRenderer {
    val mainCamera = Camera()
}

class RenderBuffers {
    private val source = MultiBufferSource.BufferSource()
    fun bufferSource() = source
}
