/*
 * Client event handlers apply the lock-on state kept in LockOnController. A key press binds or
 * releases a target, and each client tick advances the turn transition. Camera-angle events blend
 * yaw and pitch toward the target, or back to the free camera after release. While sprinting with
 * a target, movement input is turned so the player runs in the pressed direction relative to the
 * camera.
 */
package cn.tallenia.spirit_of_fight.lock_on

import cn.tallenia.spark_core.entity.smoothLookAt
import cn.tallenia.spark_core.local_control.KeyEvent
import cn.tallenia.spark_core.local_control.onEvent
import cn.tallenia.spark_core.util.toDegrees
import cn.tallenia.spark_core.util.toRadians
import cn.tallenia.spirit_of_fight.entity.player.PlayerLocalController
import cn.tallenia.spirit_of_fight.registry.client.SOFKeyMappings
import net.minecraft.client.Minecraft
import net.minecraft.client.player.LocalPlayer
import net.minecraft.util.Mth
import net.neoforged.bus.api.SubscribeEvent
import net.neoforged.neoforge.client.event.ClientTickEvent
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent
import net.neoforged.neoforge.client.event.ViewportEvent
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

object LockOnApplier {

    @SubscribeEvent
    private fun adjustTarget(event: MovementInputUpdateEvent) {
        LockOnController.apply {
            // Pressing the key toggles the lock, using the nearest target seen from the camera;
            // the lambda yields true on every path, even when nothing is found.
            SOFKeyMappings.LOCK_ON.get().onEvent(KeyEvent.PRESS_ONCE) {
                if (hasTarget) deBind() else {
                    val target = findNearestTargetFromCameraView() ?: return@onEvent true
                    bind(target)
                }

                true
            }
        }
    }

    @SubscribeEvent
    private fun camera(event: ViewportEvent.ComputeCameraAngles) {
        val mc = Minecraft.getInstance()
        val pt = event.partialTick.toFloat()
        val player = mc.player ?: return
        with(LockOnController) {
            // A removed target is swapped for the nearest one in range, and the lock ends if there
            // is none.
            if (getTarget()?.isRemoved == true) {
                findNearestTargetFromRange()?.let {
                    bind(it)
                } ?: deBind()
            }
            val lockTarget = getTarget()
            if (lockTarget != null) {
                if (player.distanceTo(lockTarget) > LOOK_DISTANCE) deBind() else {
                    // The non-null assertions rely on a bound target; the vector holds pitch in x
                    // and yaw in y.
                    val targetVec = getCameraVec(pt)!!
                    // rotLerp takes the short way across the wrap, e.g. lastYaw 170, target -170,
                    // progress 0.5 gives 180, not 0.
                    event.yaw = Mth.rotLerp(getTurnProgress(pt), lastYaw, targetVec.y)
                    event.pitch = Mth.rotLerp(getTurnProgress(pt), lastPitch, targetVec.x)
                    val targetPos = getLookPos(pt)!!
                    // During a skill the body turns using the partial tick as the factor.
                    // Otherwise it turns at 0.25, but not while sprinting, because onMovementInput
                    // sets yRot itself then.
                    if (PlayerLocalController.currentController?.isPlayingSkill() == true) player.smoothLookAt(targetPos, pt)
                    else {
                        if (!player.isSprinting) {
                            player.smoothLookAt(targetPos, 0.25F)
                        }
                    }
                }
            } else {
                // After release, the camera eases from the last angles back to its own until the
                // transition ends.
                if (!isTransitionFinished) {
                    event.yaw = Mth.rotLerp(getTurnProgress(pt), lastYaw, event.yaw)
                    event.pitch = Mth.rotLerp(getTurnProgress(pt), lastPitch, event.pitch)
                }
            }
        }
    }

    @SubscribeEvent
    private fun onMovementInput(event: MovementInputUpdateEvent) {
        // Inside this block, yRot is the player's yaw.
        with (event.entity) {
            /**
             * 移动锁定
             * 待优化
             */
            if (LockOnController.hasTarget && Minecraft.getInstance().options.keySprint.isDown) {
                val input = event.input
                /**@see LocalPlayer.aiStep**/
                val speed = input.forwardImpulse // 前进方向的输入
                val strafe = input.leftImpulse // 左右移动的输入
                if (speed == 0f && strafe == 0f) return // 如果没有输入直接返回

                // 只有在 aiStep 中有移动时才进行调整
                val viewYaw = Minecraft.getInstance().gameRenderer.mainCamera.yRot.toRadians()

                // 计算目标移动方向角
                val yawForward = atan2(-strafe.toDouble(), speed.toDouble()) // 计算前进方向的偏航角

                val targetYaw = yawForward + viewYaw // 目标偏航角

                // 更新玩家的朝向
                yRot = Mth.wrapDegrees(targetYaw.toDegrees().toFloat())

                // 计算新的移动输入
                val mcYaw = yRot - viewYaw.toDegrees()
                // mcYaw is the body yaw relative to the camera, and the inputs are rotated by it.
                // Example: pure left (strafe 1) gives mcYaw -90, so adjustedSpeed 1 and
                // adjustedStrafe 0, and the player moves straight ahead along the new yRot.
                val mcYawRad = mcYaw.toRadians()

                // 调整前进和转向输入 给出正确的前进方向
                val adjustedSpeed = speed * cos(mcYawRad.toDouble()).toFloat() - strafe * sin(mcYawRad.toDouble()).toFloat()
                val adjustedStrafe = strafe * cos(mcYawRad.toDouble()).toFloat() + speed * sin(mcYawRad.toDouble()).toFloat()

                // 更新输入
                input.forwardImpulse = adjustedSpeed
                input.leftImpulse = adjustedStrafe
            }
        }
    }

    @SubscribeEvent
    private fun clientTick(event: ClientTickEvent.Pre) {
        // The turn state advances once per tick, and the camera handler reads it with each frame's
        // partial tick.
        LockOnController.stepTurn()
    }

}
