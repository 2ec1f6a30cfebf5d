/*
 * Sends a hit-animation request from server to client as an entity id and an animation name. The
 * client handler finds that entity in the receiving player's level and starts the named animation.
 */
package cn.tallenia.spirit_of_fight.poise_system.sync

import cn.tallenia.spark_core.animation.IEntityAnimatable
import cn.tallenia.spirit_of_fight.registry.common.SOFTypedAnimations
import io.netty.buffer.ByteBuf
import net.minecraft.network.codec.ByteBufCodecs
import net.minecraft.network.codec.StreamCodec
import net.minecraft.network.protocol.common.custom.CustomPacketPayload
import net.minecraft.resources.ResourceLocation
import net.neoforged.neoforge.network.handling.IPayloadContext

/**
 * 向客户端同步【受击】动画播放
 */
class PlayHitAnimPayload(val entityId: Int, val animName: String) : CustomPacketPayload {

    companion object {

        @JvmStatic
        val TYPE: CustomPacketPayload.Type<PlayHitAnimPayload> = CustomPacketPayload.Type(ResourceLocation.fromNamespaceAndPath("spirit_of_fight", "play_hit_anim"))

        /**
         * Writes the id as an int, then the name as UTF-8, and decodes in the same order through
         * the constructor.
         */
        @JvmStatic
        val STREAM_CODEC: StreamCodec<ByteBuf, PlayHitAnimPayload> = StreamCodec.composite(
            ByteBufCodecs.INT, PlayHitAnimPayload::entityId,
            ByteBufCodecs.STRING_UTF8, PlayHitAnimPayload::animName,
            ::PlayHitAnimPayload
        )

        @JvmStatic
        fun handleInClient(payload: PlayHitAnimPayload, context: IPayloadContext) {
            val level = context.player().level()
            // Drops the packet silently if the id isn't in the client level, the entity isn't
            // animatable, or its hit-animation map lacks the name.
            val anim = SOFTypedAnimations.playerHitAnims((level.getEntity(payload.entityId) as? IEntityAnimatable<*> ?: return))[payload.animName] ?: return
            anim.independentEnter()
        }

    }

    override fun type() = TYPE

}
