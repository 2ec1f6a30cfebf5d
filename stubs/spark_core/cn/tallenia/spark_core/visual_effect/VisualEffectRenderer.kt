// Stand-in for the spark_core library: client visual effects (each registers itself when built) and the camera shake.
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
import kotlin.math.sin

/** Ticked after each client tick, rendered on each RenderLevelStageEvent. */
abstract class VisualEffectRenderer {
    init {
        ALL += this
    }

    abstract fun tick()
    abstract fun physTick(physLevel: PhysicsLevel)
    abstract fun render(mc: Minecraft, camPos: Vec3, poseStack: PoseStack, bufferSource: MultiBufferSource, partialTick: Float)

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

/** The client keeps the last shake sent to it and rolls the camera by it until it runs out. */
class CameraShakeRenderer : VisualEffectRenderer() {
    var shake: CameraShakePayload? = null
    private var age = 0

    fun shakeToClient(entity: Entity, time: Int, strength: Float, frequency: Float) {
        if (entity is ServerPlayer) PacketDistributor.sendToPlayer(entity, CameraShakePayload(time, strength, frequency))
    }

    fun start(shake: CameraShakePayload) {
        this.shake = shake
        age = 0
    }

    fun roll(partialTick: Float) = shake?.let { it.strength * sin((age + partialTick) * it.frequency) * (1 - age.toFloat() / it.time) } ?: 0f

    override fun tick() {
        if (shake != null && ++age >= shake!!.time) shake = null
    }

    override fun physTick(physLevel: PhysicsLevel) {}
    override fun render(mc: Minecraft, camPos: Vec3, poseStack: PoseStack, bufferSource: MultiBufferSource, partialTick: Float) {}
}
