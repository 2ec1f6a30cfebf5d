/*
 * Encodes an entity id and an on/off flag as an int followed by a boolean. On receipt,
 * handleInClient finds that entity in the player's level and adds or removes the
 * "State.BulletTime" gameplay tag.
 */
package cn.tallenia.spirit_of_fight.sync

import cn.tallenia.spark_core.gas.toGameplayTag
import io.netty.buffer.ByteBuf
import net.minecraft.network.codec.ByteBufCodecs
import net.minecraft.network.codec.StreamCodec
import net.minecraft.network.protocol.common.custom.CustomPacketPayload
import net.minecraft.resources.ResourceLocation
import net.neoforged.neoforge.network.handling.IPayloadContext

class TestPayload(
    val entityId: Int,
    val enable: Boolean
) : CustomPacketPayload {
    companion object {
        @JvmStatic
        val TYPE: CustomPacketPayload.Type<TestPayload> = CustomPacketPayload.Type(ResourceLocation.fromNamespaceAndPath("spirit_of_fight", "freeze"))

        @JvmStatic
        val STREAM_CODEC: StreamCodec<ByteBuf, TestPayload> = StreamCodec.composite(
            ByteBufCodecs.INT, { it.entityId },
            ByteBufCodecs.BOOL, { it.enable },
            ::TestPayload
        )

        @JvmStatic
        fun handleInClient(payload: TestPayload, context: IPayloadContext) {
            val level = context.player().level()
            // An id that matches no entity in this level ends the handler with no change.
            val entity = level.getEntity(payload.entityId) ?: return
            // A true flag adds the tag and a false flag removes it.
            if (payload.enable) {
                entity.gameplayTags.add("State.BulletTime".toGameplayTag())
            } else {
                entity.gameplayTags.remove("State.BulletTime".toGameplayTag())
            }
        }
    }

    override fun type(): CustomPacketPayload.Type<out CustomPacketPayload> {
        return TYPE
    }
}
