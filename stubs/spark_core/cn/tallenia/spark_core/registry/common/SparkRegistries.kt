// Stand-in for the spark_core library: its registries and registered objects.
package cn.tallenia.spark_core.registry.common

import cn.tallenia.spark_core.SparkCore
import cn.tallenia.spark_core.animation.anim.AnimPlayer
import cn.tallenia.spark_core.entity.attack.HurtData
import cn.tallenia.spark_core.gas.*
import cn.tallenia.spark_core.state_machine.presets.*
import cn.tallenia.spark_core.state_machine.graph.StateCondition
import cn.tallenia.spark_core.state_machine.graph.conditions.*
import cn.tallenia.spark_core.visual_effect.CameraShakeRenderer
import cn.tallenia.spark_core.visual_effect.trail.TrailRenderer
import com.mojang.serialization.*
import net.minecraft.core.*
import net.minecraft.resources.*
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.player.Player
import net.minecraft.world.level.Level

fun <T> Registry<T>.idCodec(): Codec<T> = ResourceLocation.CODEC.comapFlatMap({ id -> get(id)?.let { DataResult.success(it) } ?: DataResult.error { "Unknown $id in $this" } }, { getKey(it)!! })
private fun rl(path: String) = ResourceLocation.fromNamespaceAndPath(SparkCore.MOD_ID, path)
object SparkRegistries {
    val ABILITY_TYPE_SERIALIZER = MappedRegistry<MapCodec<out AbilityType.Serializer>>(ResourceKey.createRegistryKey(rl("ability_type_serializer")))
    val STATE_CONDITION = MappedRegistry<MapCodec<out StateCondition>>(ResourceKey.createRegistryKey(rl("state_condition")))
    val ABILITY_TYPE: ResourceKey<Registry<AbilityType<*>>> = ResourceKey.createRegistryKey(rl("ability_type"))
    init {
        Registry.register(STATE_CONDITION, rl("has_tag"), HasTagCondition.CODEC)
        Registry.register(STATE_CONDITION, rl("not"), NotCondition.CODEC)
        Registry.register(STATE_CONDITION, rl("and"), AndCondition.CODEC)
    }
    fun abilityType(level: Level, id: ResourceLocation) = level.registryAccess().registryOrThrow(ABILITY_TYPE).run {
        get(id) ?: get(keySet().firstOrNull { it.namespace == id.namespace && it.path.substringAfterLast('/') == id.path })
    }
}
object SparkAttachments {
    private fun <T> attach(id: String, codec: Codec<T>? = null, factory: (Any) -> T) = SparkCore.REGISTER.attachment<T> {
        this.id = id
        this.factory = factory
        serializer = codec
    }
    val GAMEPLAY_TAGS = attach("gameplay_tags", GameplayTagContainer.CODEC) { GameplayTagContainer(mutableSetOf()) }
    val ABILITY_SYSTEM = attach("ability_system") { AbilitySystemComponent(it as Entity) }
    val HURT_DATA = attach("hurt_data") { HurtData() }
    val ANIMATIONS = attach("animations") { AnimPlayer() }
    val STATE_MACHINES = attach("state_machines") { linkedMapOf<String, StateMachineHandler>() }
}
object SparkStateMachineRegister {
    val PLAYER_BASE_STATE = StateMachineKey("spark_core:player_base_state") { e, h -> if (e is Player) PlayerBaseAnimStateMachine.create(h) else null }
}
object SparkVisualEffects {
    val TRAIL = TrailRenderer()
    val CAMERA_SHAKE = CameraShakeRenderer()
}
