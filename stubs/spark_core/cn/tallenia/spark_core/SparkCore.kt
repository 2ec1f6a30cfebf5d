// Stand-in for the spark_core library: the mod entry and its game-bus wiring.
package cn.tallenia.spark_core

import cn.tallenia.spark_core.gas.*
import cn.tallenia.spark_core.js.JSNotify
import cn.tallenia.spark_core.particle.*
import cn.tallenia.spark_core.physics.body.*
import cn.tallenia.spark_core.physics.level.PhysicsLevel
import cn.tallenia.spark_core.registry.ObjectRegister
import cn.tallenia.spark_core.registry.common.*
import cn.tallenia.spark_core.state_machine.presets.PlayerBaseAnimStateMachine
import cn.tallenia.spark_core.util.runTasks
import cn.tallenia.spark_core.visual_effect.*
import com.jme3.bullet.collision.shapes.BoxCollisionShape
import com.jme3.bullet.objects.PhysicsRigidBody
import com.jme3.math.Vector3f
import net.minecraft.client.Minecraft
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.player.Player
import net.neoforged.bus.api.*
import net.neoforged.fml.ModContainer
import net.neoforged.neoforge.client.event.*
import net.neoforged.neoforge.common.NeoForge
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent
import net.neoforged.neoforge.event.tick.*
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent
import net.neoforged.neoforge.registries.DataPackRegistryEvent

private inline fun <reified T : Event> IEventBus.on(noinline listener: (T) -> Unit) = addListener(T::class.java) { listener(it) }
class SparkCore(bus: IEventBus, container: ModContainer) {
    init {
        listOf(SparkRegistries, SparkAttachments, AnimatableShadowParticle, SpaceWarpParticle, SparkVisualEffects)
        REGISTER.register(bus)
        bus.on<RegisterPayloadHandlersEvent> {
            it.registrar("1").playToServer(AbilityPayload.TYPE, AbilityPayload.STREAM_CODEC, AbilityPayload::handle)
                .playToClient(CameraShakePayload.TYPE, CameraShakePayload.STREAM_CODEC) { p, _ -> SparkVisualEffects.CAMERA_SHAKE.shake = p }
        }
        bus.on<DataPackRegistryEvent.NewRegistry> { it.dataPackRegistry(SparkRegistries.ABILITY_TYPE, AbilityType.CODEC) }
        val game = NeoForge.EVENT_BUS
        game.on<EntityJoinLevelEvent> { e ->
            val entity = e.entity as? LivingEntity ?: return@on
            entity.abilitySystemComponent.updateIdle()
            if (!e.level.isClientSide) PhysicsLevel.of(e.level).bodies += PhysicsRigidBody(BoxCollisionShape(Vector3f())).apply {
                bodyData.owner = entity
                bodyData.entity = entity
                collisionGroup = 0b0100
                collideWithGroups = 0
            }
        }
        game.on<EntityTickEvent.Pre> { if (it.entity.hasData(SparkAttachments.HURT_DATA.get())) it.entity.hurtData.clear() }
        game.on<EntityTickEvent.Post> { e ->
            val entity = e.entity
            if (entity.hasData(SparkAttachments.ANIMATIONS.get())) entity.getData(SparkAttachments.ANIMATIONS.get()).tick()
            if (entity is Player) PlayerBaseAnimStateMachine.tick(entity)
            if (entity is LivingEntity) entity.abilitySystemComponent.updateIdle()
        }
        game.on<LevelTickEvent.Post> { e ->
            if (!e.level.isClientSide) PhysicsLevel.of(e.level).physTick().also { JSNotify.serverLevel = e.level }
            e.level.runTasks()
        }
        game.on<ClientTickEvent.Post> {
            val physLevel = Minecraft.getInstance().level?.let { PhysicsLevel.of(it) }
            VisualEffectRenderer.ALL.forEach { r -> r.tick().also { physLevel?.let(r::physTick) } }
        }
        game.on<RenderLevelStageEvent> { e ->
            val mc = Minecraft.getInstance()
            VisualEffectRenderer.ALL.forEach { it.render(mc, e.camera.position, e.poseStack, mc.renderBuffers().bufferSource(), e.partialTick) }
        }
    }
    companion object {
        const val MOD_ID = "spark_core"
        val REGISTER = ObjectRegister(MOD_ID)
    }
}
