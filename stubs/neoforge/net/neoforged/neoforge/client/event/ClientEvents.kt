// Stand-in for NeoForge: client events.
package net.neoforged.neoforge.client.event

import com.mojang.blaze3d.vertex.PoseStack
import net.minecraft.client.*
import net.minecraft.client.player.Input
import net.minecraft.client.renderer.LevelRenderer
import net.minecraft.world.entity.player.Player
import net.neoforged.bus.api.Event
import net.neoforged.neoforge.event.entity.player.PlayerEvent

abstract class ClientTickEvent : Event() {
    class Pre : ClientTickEvent()
    class Post : ClientTickEvent()
}

class MovementInputUpdateEvent(entity: Player, val input: Input) : PlayerEvent(entity)

abstract class ViewportEvent(val camera: Camera, val partialTick: Double) : Event() {
    class ComputeCameraAngles(camera: Camera, partialTick: Double, var yaw: Float, var pitch: Float, var roll: Float) : ViewportEvent(camera, partialTick)
}

class CalculatePlayerTurnEvent(var mouseSensitivity: Double) : Event()

class RenderLevelStageEvent(val stage: Stage, val levelRenderer: LevelRenderer, val poseStack: PoseStack, val partialTick: Float, val camera: Camera) : Event() {
    enum class Stage { AFTER_SKY, AFTER_ENTITIES, AFTER_PARTICLES, AFTER_WEATHER, AFTER_LEVEL }
}

class RegisterKeyMappingsEvent : Event() {
    fun register(key: KeyMapping) { Minecraft.getInstance().options.keyMappings += key }
}
