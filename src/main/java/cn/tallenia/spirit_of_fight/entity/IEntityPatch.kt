/*
 * Gives entities a wield style and a movement direction through default members that cast this to
 * Entity, so only an Entity may implement it. The wield style is an attachment; the direction is
 * recomputed from velocity and yaw on each read.
 */
package cn.tallenia.spirit_of_fight.entity

import cn.tallenia.spark_core.util.MoveDirection
import cn.tallenia.spirit_of_fight.registry.common.SOFAttachments
import net.minecraft.world.entity.Entity
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/**
 * Injected into every Entity; the state lives in attachments.
 */
interface IEntityPatch {

    var wieldStyle: WieldStyle
        get() = (this as Entity).getData(SOFAttachments.WIELD_STYLE.get())
        set(value) {
            (this as Entity).setData(SOFAttachments.WIELD_STYLE.get(), value)
        }

    /**
     * The horizontal movement relative to the facing, or null while still.
     */
    val moveDirection: MoveDirection?
        get() {
            val entity = this as Entity
            val move = entity.deltaMovement
            // A squared horizontal speed under 1.0E-4, i.e. under 0.01 blocks per tick, counts as
            // still.
            if (move.x * move.x + move.z * move.z < 1.0E-4) return null
            val yaw = Math.toRadians(entity.yRot.toDouble())
            // Yaw 0 faces +z, so a move of (0, 0, 0.2) gives forward 0.2 and left 0, hence
            // FORWARD.
            val forward = -move.x * sin(yaw) + move.z * cos(yaw)
            val left = move.x * cos(yaw) + move.z * sin(yaw)
            // A tie, such as an exact diagonal, resolves to FORWARD or BACKWARD.
            return if (abs(forward) >= abs(left)) {
                if (forward > 0) MoveDirection.FORWARD else MoveDirection.BACKWARD
            } else {
                if (left > 0) MoveDirection.LEFT else MoveDirection.RIGHT
            }
        }

}
