/*
 * Carries an entity id and a wield style over the network, and applies them on whichever side
 * receives the packet. The codec writes the id as an int and then the style. handle sets the
 * style, resets the player's base animation state machine, and ends abilities tagged "sof". On the
 * server it then relays the change to every player.
 */
package cn.tallenia.spirit_of_fight.sync

import cn.tallenia.spark_core.gas.toGameplayTag
import cn.tallenia.spark_core.registry.common.SparkStateMachineRegister
import cn.tallenia.spark_core.state_machine.presets.PlayerBaseAnimStateMachine
import cn.tallenia.spirit_of_fight.entity.WieldStyle
import io.netty.buffer.ByteBuf
import net.minecraft.network.codec.ByteBufCodecs
import net.minecraft.network.codec.StreamCodec
import net.minecraft.network.protocol.common.custom.CustomPacketPayload
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.entity.player.Player
import net.neoforged.neoforge.network.PacketDistributor
import net.neoforged.neoforge.network.handling.IPayloadContext
import ru.nsk.kstatemachine.statemachine.processEventBlocking

data class WieldStylePayload(val entityId: Int, val wieldStyle: WieldStyle): CustomPacketPayload {

    override fun type(): CustomPacketPayload.Type<out CustomPacketPayload?> {
        return TYPE
    }

    companion object {
        @JvmStatic
        val TYPE: CustomPacketPayload.Type<WieldStylePayload> = CustomPacketPayload.Type(ResourceLocation.fromNamespaceAndPath("spirit_of_fight", "wield_style"))

        @JvmStatic
        val STREAM_CODEC: StreamCodec<ByteBuf, WieldStylePayload> = StreamCodec.composite(
            ByteBufCodecs.INT,
            WieldStylePayload::entityId,
            WieldStyle.STREAM_CODEC,
            WieldStylePayload::wieldStyle,
            ::WieldStylePayload
        )

        @JvmStatic
        fun handle(payload: WieldStylePayload, context: IPayloadContext) {
            val level = context.player().level()
            val entity = level.getEntity(payload.entityId) ?: return
            // On the server, a sender may change only its own entity; on the client, any entity id
            // that resolves is applied.
            if (!level.isClientSide && entity != context.player()) return
            entity.wieldStyle = payload.wieldStyle
            if (entity is Player) entity.getStateMachineHandler(SparkStateMachineRegister.PLAYER_BASE_STATE)?.machine?.processEventBlocking(
                PlayerBaseAnimStateMachine.ResetEvent)
            // Every ability spec whose type has the "sof" tag is ended; abilities without that tag
            // are left alone.
            entity.abilitySystemComponent.allAbilitySpecs.forEach { (handle, spec) -> if (spec.abilityType.tags.has("sof".toGameplayTag())) entity.abilitySystemComponent.endAbility(handle) }
            // Only the server rebroadcasts, so clients never resend; the original sender also
            // receives the relay and applies the style again.
            if (!level.isClientSide) PacketDistributor.sendToAllPlayers(WieldStylePayload(payload.entityId, payload.wieldStyle))
        }
    }



}
