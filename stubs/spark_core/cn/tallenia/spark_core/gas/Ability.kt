// Stand-in for the spark_core library: abilities, their types and the ability system.
package cn.tallenia.spark_core.gas

import cn.tallenia.spark_core.registry.common.*
import com.mojang.serialization.*
import io.netty.buffer.ByteBuf
import net.minecraft.network.codec.*
import net.minecraft.network.protocol.common.custom.CustomPacketPayload
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.player.Player
import net.neoforged.neoforge.network.PacketDistributor
import net.neoforged.neoforge.network.handling.IPayloadContext

open class ActivationContext
abstract class Ability {
    open fun canActivate(spec: AbilitySpec<*>, context: ActivationContext) = true
    open fun activate(spec: AbilitySpec<*>, context: ActivationContext) {}
    open fun end(spec: AbilitySpec<*>, wasCancelled: Boolean) {}
}
class AbilityType<T : Ability>(val tags: GameplayTagContainer, val factory: () -> T) {
    var serializer: Serializer? = null
    interface Serializer {
        val codec: MapCodec<out Serializer>
        fun create(): AbilityType<*>
        companion object {
            val CODEC: Codec<Serializer> = Codec.lazyInitialized { SparkRegistries.ABILITY_TYPE_SERIALIZER.idCodec().dispatch("type", { it.codec }, { it }) }
        }
    }
    companion object {
        val CODEC: Codec<AbilityType<*>> = Serializer.CODEC.xmap({ s -> s.create().also { it.serializer = s } }, { it.serializer!! })
    }
}
class AbilitySpec<T : Ability>(val asc: AbilitySystemComponent, val abilityType: AbilityType<T>) {
    var ability: T? = null
        private set
    val isActive get() = ability != null
    internal fun activate(context: ActivationContext): Boolean {
        end(true)
        val a = abilityType.factory().takeIf { it.canActivate(this, context) } ?: return false
        ability = a
        asc.updateIdle()
        a.activate(this, context)
        return true
    }
    internal fun end(wasCancelled: Boolean) {
        val a = ability ?: return
        ability = null
        a.end(this, wasCancelled)
        asc.updateIdle()
    }
    fun endAbility(ability: Ability, wasCancelled: Boolean) {
        if (this.ability === ability) end(wasCancelled)
    }
}
class AbilitySystemComponent(val owner: Entity) {
    val allAbilitySpecs = linkedMapOf<ResourceLocation, AbilitySpec<*>>()
    fun isActive(id: ResourceLocation) = allAbilitySpecs[id]?.isActive == true
    fun tryActivateAbility(id: ResourceLocation, context: ActivationContext = ActivationContext()): Boolean {
        val spec = allAbilitySpecs[id] ?: AbilitySpec(this, SparkRegistries.abilityType(owner.level(), id) ?: return false).also { allAbilitySpecs[id] = it }
        return spec.activate(context).also { if (it) mirror(id, true) }
    }
    fun endAbility(id: ResourceLocation) {
        allAbilitySpecs[id]?.takeIf { it.isActive }?.end(true) ?: return
        mirror(id, false)
    }
    private fun mirror(id: ResourceLocation, activate: Boolean) {
        if (owner is Player && owner.isLocalPlayer) PacketDistributor.sendToServer(AbilityPayload(id.toString(), activate))
    }
    fun updateIdle() {
        if (allAbilitySpecs.values.none { it.isActive }) owner.gameplayTags += IDLE else owner.gameplayTags -= IDLE
    }
    override fun toString() = "active=" + allAbilitySpecs.filterValues { it.isActive }.keys
    companion object {
        val IDLE = "State.Ability.Idle".toGameplayTag()
    }
}
class AbilityPayload(val id: String, val activate: Boolean) : CustomPacketPayload {
    override fun type() = TYPE
    companion object {
        val TYPE = CustomPacketPayload.Type<AbilityPayload>(ResourceLocation.fromNamespaceAndPath("spark_core", "ability"))
        val STREAM_CODEC: StreamCodec<ByteBuf, AbilityPayload> = StreamCodec.composite(ByteBufCodecs.STRING_UTF8, AbilityPayload::id, ByteBufCodecs.BOOL, AbilityPayload::activate, ::AbilityPayload)
        fun handle(p: AbilityPayload, context: IPayloadContext) = context.player().abilitySystemComponent.run {
            if (p.activate) tryActivateAbility(ResourceLocation.parse(p.id)) else endAbility(ResourceLocation.parse(p.id))
        }
    }
}
