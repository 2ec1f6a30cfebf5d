// Stand-in for the spark_core library: visual effects and the camera shake.
package cn.tallenia.spark_core.visual_effect

import cn.tallenia.spark_core.physics.level.PhysicsLevel
import com.mojang.blaze3d.vertex.PoseStack
import io.netty.buffer.ByteBuf
import net.minecraft.client.Minecraft
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.network.codec.*
import net.minecraft.network.protocol.common.custom.CustomPacketPayload
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.entity.Entity
import net.minecraft.world.phys.Vec3
import net.neoforged.neoforge.network.PacketDistributor

abstract class VisualEffectRenderer {
    init {
        ALL += this
    }
    open fun tick() {}
    open fun physTick(physLevel: PhysicsLevel) {}
    open fun render(mc: Minecraft, camPos: Vec3, poseStack: PoseStack, bufferSource: MultiBufferSource, partialTick: Float) {}
    companion object {
        val ALL = mutableListOf<VisualEffectRenderer>()
    }
}
class CameraShakePayload(val time: Int, val strength: Float, val frequency: Float) : CustomPacketPayload {
    override fun type() = TYPE
    companion object {
        val TYPE = CustomPacketPayload.Type<CameraShakePayload>(ResourceLocation.fromNamespaceAndPath("spark_core", "camera_shake"))
        val STREAM_CODEC: StreamCodec<ByteBuf, CameraShakePayload> = StreamCodec.composite(ByteBufCodecs.INT, CameraShakePayload::time,
            ByteBufCodecs.FLOAT, CameraShakePayload::strength, ByteBufCodecs.FLOAT, CameraShakePayload::frequency, ::CameraShakePayload)
    }
}
class CameraShakeRenderer : VisualEffectRenderer() {
    var shake: CameraShakePayload? = null
    fun shakeToClient(entity: Entity, time: Int, strength: Float, frequency: Float) {
        if (entity is ServerPlayer) PacketDistributor.sendToPlayer(entity, CameraShakePayload(time, strength, frequency))
    }
}
