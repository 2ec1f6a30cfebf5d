/*
 * Carries an entity id and its fight spirit value as two ints; the client finds the entity in its
 * own level and overwrites that entity's value with the one received.
 */
package cn.tallenia.spirit_of_fight.spirit

import io.netty.buffer.ByteBuf
import net.minecraft.network.codec.ByteBufCodecs
import net.minecraft.network.codec.StreamCodec
import net.minecraft.network.protocol.common.custom.CustomPacketPayload
import net.minecraft.resources.ResourceLocation
import net.neoforged.neoforge.network.handling.IPayloadContext

class FightSpiritPayload(val entityId: Int, val value: Int) : CustomPacketPayload {

    companion object {
        @JvmStatic
        val TYPE: CustomPacketPayload.Type<FightSpiritPayload> = CustomPacketPayload.Type(ResourceLocation.fromNamespaceAndPath("spirit_of_fight", "fight_spirit"))

        @JvmStatic
        val STREAM_CODEC: StreamCodec<ByteBuf, FightSpiritPayload> = StreamCodec.composite(
            ByteBufCodecs.INT, FightSpiritPayload::entityId,
            ByteBufCodecs.INT, FightSpiritPayload::value,
            ::FightSpiritPayload
        )

        @JvmStatic
        fun handleInClient(payload: FightSpiritPayload, context: IPayloadContext) {
            // If the entity is not loaded on the client, getEntity gives null and the update is
            // dropped.
            context.player().level().getEntity(payload.entityId)?.getFightSpirit()?.value = payload.value
        }
    }

    override fun type() = TYPE

}
