// Stand-in for Minecraft: the client, key mappings, options and camera.
package net.minecraft.client

import net.minecraft.client.multiplayer.ClientLevel
import net.minecraft.client.player.LocalPlayer
import net.minecraft.client.renderer.*
import net.minecraft.util.Mth
import net.minecraft.world.entity.Entity
import net.minecraft.world.phys.Vec3
import org.joml.*

class Minecraft private constructor() {
    var player: LocalPlayer? = null
    var level: ClientLevel? = null
    var cameraEntity: Entity? = null
    val options = Options()
    val gameRenderer = GameRenderer()
    private val buffers = RenderBuffers()
    fun renderBuffers() = buffers
    companion object {
        private val INSTANCE = Minecraft()
        fun getInstance() = INSTANCE
    }
}

open class KeyMapping(val name: String, keyCode: Int, val category: String) {
    var isDown = false
    private var clicks = 0
    fun click() { clicks++ }
    fun consumeClick() = (clicks > 0).also { if (it) clicks-- }
    override fun toString() = name
}

class Options {
    val keyMappings = mutableListOf<KeyMapping>()
    /**
     * Only these eight gameplay keys exist here, all with key code 0; Minecraft's Options holds
     * many more mappings.
     */
    private fun key(n: String) = KeyMapping("key.$n", 0, "key.categories.gameplay").also { keyMappings += it }
    val keyAttack = key("attack")
    val keyUse = key("use")
    val keyJump = key("jump")
    val keySprint = key("sprint")
    val keyUp = key("forward")
    val keyDown = key("back")
    val keyLeft = key("left")
    val keyRight = key("right")
}

class Camera {
    lateinit var entity: Entity
    var position = Vec3.ZERO
    var yRot = 0f
    var xRot = 0f
    var roll = 0f
    val lookVector = Vector3f(0f, 0f, 1f)
    private val rotation = Quaternionf()
    fun rotation() = rotation
    /**
     * Always a first-person camera at the eye position; Minecraft's setup also handles detached
     * cameras and pulls them back from the entity.
     */
    fun setup(e: Entity, pt: Float) {
        entity = e
        position = e.getEyePosition(pt)
        setRotation(Mth.lerp(pt, e.yRotO, e.yRot), Mth.lerp(pt, e.xRotO, e.xRot), 0f)
    }
    fun setRotation(yRot: Float, xRot: Float, roll: Float) {
        this.yRot = yRot; this.xRot = xRot; this.roll = roll
        rotation.rotationYXZ(Mth.PI - yRot * Mth.DEG_TO_RAD, -xRot * Mth.DEG_TO_RAD, -roll * Mth.DEG_TO_RAD)
        lookVector.set(0f, 0f, -1f).rotate(rotation)
    }
}
