// Stand-in for NeoForge: client events.
package net.neoforged.neoforge.client.event

import com.mojang.blaze3d.vertex.PoseStack
import net.minecraft.client.*
import net.minecraft.client.player.Input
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

/**
 * Carries only the sensitivity in this stub; NeoForge's event also tells whether the cinematic
 * camera is on.
 */
class CalculatePlayerTurnEvent(var mouseSensitivity: Double) : Event()

/** Posted once a frame. */
class RenderLevelStageEvent(val poseStack: PoseStack, val partialTick: Float, val camera: Camera) : Event()

class RegisterKeyMappingsEvent : Event() {
    fun register(key: KeyMapping) { Minecraft.getInstance().options.keyMappings += key }
}
