// Stand-in for Minecraft: input and the local player.
package net.minecraft.client.player

import net.minecraft.client.Minecraft
import net.minecraft.client.multiplayer.ClientLevel
import net.minecraft.world.entity.player.Player
import net.minecraft.world.phys.*
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent
import net.neoforged.neoforge.common.NeoForge

open class Input {
    var up = false; var down = false; var left = false; var right = false; var jumping = false
    var forwardImpulse = 0f; var leftImpulse = 0f
    val moveVector get() = Vec2(leftImpulse, forwardImpulse)
    /**
     * The base Input reads keys itself and applies no sneak scaling; in Minecraft the base tick
     * does nothing and KeyboardInput reads the keys.
     */
    open fun tick() {
        val o = Minecraft.getInstance().options
        up = o.keyUp.isDown; down = o.keyDown.isDown; left = o.keyLeft.isDown; right = o.keyRight.isDown; jumping = o.keyJump.isDown
        forwardImpulse = (if (up) 1f else 0f) - (if (down) 1f else 0f)
        leftImpulse = (if (left) 1f else 0f) - (if (right) 1f else 0f)
    }
    override fun toString() = "Input(forward=$forwardImpulse, left=$leftImpulse, jumping=$jumping)"
}

class LocalPlayer(level: ClientLevel) : Player(level) {
    var input = Input()
    override val isLocalPlayer get() = true
    override fun aiStep() {
        input.tick()
        NeoForge.EVENT_BUS.post(MovementInputUpdateEvent(this, input))
        isSprinting = Minecraft.getInstance().options.keySprint.isDown && input.forwardImpulse > 0
        if (input.jumping && onGround()) jumpFromGround()
        travel(Vec3(input.leftImpulse * 0.98, 0.0, input.forwardImpulse * 0.98))
    }
}
