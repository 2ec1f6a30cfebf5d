/*
 * Holds client-side lock-on state in one singleton: the current target, a turn progress that eases
 * from 0 toward 1 after each change, and the camera yaw, pitch, distance and ally flag captured on
 * bind or unbind. Targets are picked by findNearestTargetFromCameraView, which scores entities in
 * a 30-degree view cone, or by findNearestTargetFromRange, which takes the closest living entity
 * in front within the last lock distance plus 5. bind stores a target and resets progress, and
 * deBind clears it. stepTurn advances progress once per call, and getTurnProgress blends the last
 * two steps by partial tick. getLookPos and getCameraVec turn the target into an aim point and the
 * pitch and yaw that face it.
 */
package cn.tallenia.spirit_of_fight.lock_on

import cn.tallenia.spark_core.util.toDegrees
import cn.tallenia.spark_core.util.toVec3
import kotlin.math.acos
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sqrt
import net.minecraft.client.Minecraft
import net.minecraft.util.Mth
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.phys.AABB
import net.minecraft.world.phys.Vec2
import net.minecraft.world.phys.Vec3

object LockOnController {

    var lastPitch = 0f
        private set
    var lastYaw = 0f
        private set
    var lastLockDistance = 0f
        private set
    var lastAlly = false
        private set
    const val LOOK_DISTANCE = 64.0
    const val TURN_SPEED = 0.25f
    const val FOLLOW_SMOOTH_FACTOR = 0.75f
    /**
     * Previous step's progress, kept so getTurnProgress can interpolate between the last two
     * stepTurn calls.
     */
    private var lastTurnProgress = 0f
    private var turnProgress = 0f
    private var target: Entity? = null

    @JvmStatic
    val hasTarget get() = target != null
    /**
     * stepTurn eases toward 1.001 rather than 1, so progress actually crosses 1 and this becomes
     * true.
     */
    val isTransitionFinished get() = turnProgress >= 1.0f

    fun isTargetValid(target: Entity): Boolean {
        return target.isAlive && !target.isSpectator && target.isPickable
    }

    fun getTurnProgress(partialTicks: Float = 1f) = Mth.lerp(partialTicks, lastTurnProgress, turnProgress).coerceIn(0f, 1f)

    fun getTarget() = target

    /**
     * Aim point on the target: the closer the player is (within 6 blocks), the higher up the target's body it sits.
     */
    fun getLookPos(partialTicks: Float = 1f): Vec3? {
        val t = target ?: return null
        val mc = Minecraft.getInstance()
        val p = mc.player ?: return null
        val tPos = t.getPosition(partialTicks)
        val sub = p.getPosition(partialTicks).distanceTo(tPos)
        // Example: a target 2 blocks tall with the player 3 blocks away gives 2 * 0.5 * (1 - 0.5)
        // = 0.5 above the feet. At 6 blocks or more the offset is 0, and at 0 blocks it is half
        // the height.
        val yOffset = t.boundingBox.ysize * .5 * (1 - (sub / 6.0).coerceIn(0.0, 1.0))
        return tPos.add(0.0, yOffset, 0.0)
    }

    fun getCameraVec(partialTicks: Float = 1f): Vec2? {
        val camera = Minecraft.getInstance().gameRenderer.mainCamera
        val eyes = camera.entity.getEyePosition(partialTicks)
        val targetPos = getLookPos(partialTicks) ?: return null
        val dx = targetPos.x - eyes.x
        val dy = targetPos.y - eyes.y
        val dz = targetPos.z - eyes.z
        val horizontalDist = sqrt(dx * dx + dz * dz)
        // Subtracting 90 shifts atan2's angle to Minecraft yaw, where 0 faces +z. A target
        // straight along +z gives 90 - 90 = 0.
        val yaw = atan2(dz, dx).toDegrees().toFloat() - 90f
        // Negated so a target above the eyes gives negative pitch, matching Minecraft's convention
        // that looking up is negative.
        val pitch = -atan2(dy, horizontalDist).toDegrees().toFloat()
        return Vec2(Mth.wrapDegrees(pitch), Mth.wrapDegrees(yaw))
    }

    fun findNearestTargetFromCameraView(): Entity? {
        val mc = Minecraft.getInstance()
        val camera = mc.gameRenderer.mainCamera
        val player = camera.entity
        val eyePos = camera.position
        val look = camera.lookVector.normalize()

        val radius = LOOK_DISTANCE
        val halfAngleDeg = 30.0
        val wAngle = 1.0
        val wDist = 0.5

        val candidates = player.level().getEntities(player, AABB(eyePos, eyePos).inflate(radius)) {
            it.isPickable && it != player
        }

        // Lower score wins: small angle from the view direction and short distance
        return candidates
            .asSequence()
            .filter { isTargetValid(it) && it.isAlliedTo(player) == lastAlly }
            .mapNotNull { e ->
                val to = e.eyePosition.subtract(eyePos)
                val distCam = to.length()
                // An entity at the camera position has no direction to normalize, so it is
                // skipped.
                if (distCam <= 1e-6) return@mapNotNull null

                val dir = to.normalize()
                // Clamped so rounding can't push the dot product outside acos's domain and yield
                // NaN.
                val dot = dir.dot(look.toVec3()).coerceIn(-1.0, 1.0)
                val angleDeg = Math.toDegrees(acos(dot))

                if (angleDeg > halfAngleDeg || distCam > radius) return@mapNotNull null

                // Example: 10 degrees off at 20 blocks scores 10 + 10 = 20 and beats 2 degrees off
                // at 40 blocks, which scores 2 + 20 = 22.
                val score = angleDeg * wAngle + distCam * wDist
                e to score
            }
            .minByOrNull { it.second }
            ?.first
    }

    fun findNearestTargetFromRange(): Entity? {
        val cameraEntity = Minecraft.getInstance().cameraEntity ?: return null

        val level = cameraEntity.level()
        val origin = cameraEntity.position()
        // Uses the distance captured by bind. A lock made at 10 blocks searches a cube of
        // half-size 15.
        val radius = lastLockDistance + 5
        val fovRadians = Math.toRadians(180.0)
        // A 180-degree field gives cos(90°) ≈ 0, so any entity not behind the look direction
        // passes the dot test.
        val cosHalfFov = cos(fovRadians / 2)

        val aabb = AABB(
            origin.x - radius, origin.y - radius, origin.z - radius,
            origin.x + radius, origin.y + radius, origin.z + radius
        )

        return level.getEntitiesOfClass(LivingEntity::class.java, aabb) { target ->
            target != cameraEntity && isTargetValid(target)
        }.filter { target ->
            val targetVector = target.position().subtract(cameraEntity.position()).normalize()
            val lookVector = cameraEntity.lookAngle.normalize()
            val dotProduct = lookVector.dot(targetVector)

            dotProduct >= cosHalfFov
        }.minByOrNull { it.distanceToSqr(cameraEntity) }
    }

    fun bind(entity: Entity) {
        val camera = Minecraft.getInstance().gameRenderer.mainCamera
        // Stored for the range search's radius.
        lastLockDistance = camera.entity.distanceTo(entity)
        lastYaw = camera.yRot
        lastPitch = camera.xRot
        lastAlly = entity.isAlliedTo(camera.entity)
        lastTurnProgress = 0f
        turnProgress = 0f
        target = entity
    }

    fun deBind() {
        val camera = Minecraft.getInstance().gameRenderer.mainCamera
        lastYaw = camera.yRot
        lastPitch = camera.xRot
        lastTurnProgress = 0f
        turnProgress = 0f
        target = null
    }

    fun stepTurn() {
        if (!isTransitionFinished) {
            lastTurnProgress = turnProgress
            // Each call closes a quarter of the gap to 1.001: from 0 it goes to about 0.250, then
            // 0.438. It takes about 25 calls to reach 1.
            turnProgress = Mth.lerp(TURN_SPEED, turnProgress, 1.001f)
        }
    }

}
