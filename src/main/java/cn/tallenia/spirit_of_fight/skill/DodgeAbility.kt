/*
 * Runs a dodge as an ability. On activation it builds one animation per move direction from the
 * four configured indices and enters only the one matching the entity's current move direction.
 * Animation scripts get this object as "sof" on notify events and call its exported methods to
 * toggle dodge tags and set a movement vector. Each animation tick then reapplies that vector as
 * velocity. The animation's end ends the ability, and end() exits every animation and clears the
 * tags and movement. The nested Serializer decodes the constructor values plus ability tags.
 */
package cn.tallenia.spirit_of_fight.skill

import cn.tallenia.spark_core.animation.IEntityAnimatable
import cn.tallenia.spark_core.animation.anim.AnimEvent
import cn.tallenia.spark_core.animation.anim.AnimInstance
import cn.tallenia.spark_core.animation.anim.animInstance
import cn.tallenia.spark_core.animation.anim.origin.AnimIndex
import cn.tallenia.spark_core.entity.getRelativeVector
import cn.tallenia.spark_core.gas.Ability
import cn.tallenia.spark_core.gas.AbilitySpec
import cn.tallenia.spark_core.gas.AbilityType
import cn.tallenia.spark_core.gas.ActivationContext
import cn.tallenia.spark_core.gas.GameplayTagContainer
import cn.tallenia.spark_core.gas.toGameplayTag
import cn.tallenia.spark_core.js.getJSBindings
import cn.tallenia.spark_core.util.MoveDirection
import cn.tallenia.spark_core.util.toVec3
import cn.tallenia.spirit_of_fight.entity.IEntityPatch
import cn.tallenia.spirit_of_fight.entity.player.PlayerLocalController
import cn.tallenia.spirit_of_fight.registry.common.SOFGameplayTags

import com.mojang.serialization.Codec
import com.mojang.serialization.MapCodec
import com.mojang.serialization.codecs.RecordCodecBuilder

import net.minecraft.util.Mth
import net.minecraft.world.entity.player.Player
import net.minecraft.world.phys.Vec3

import org.graalvm.polyglot.HostAccess

import kotlin.math.atan2
import kotlin.math.exp

/**
 * preS becomes each animation's inTransitionTime.
 */
class DodgeAbility(
    val forwardAnimIndex: AnimIndex,
    val backwardAnimIndex: AnimIndex,
    val leftAnimIndex: AnimIndex,
    val rightAnimIndex: AnimIndex,
    val preS: Float
) : Ability() {

    /**
     * Assigned in activate(). Every exported method and tick handler reads it, so calling any of
     * them before activation throws.
     */
    lateinit var owner: IEntityAnimatable<*>
    /**
     * Each activation rebuilds an entry for every MoveDirection, replacing the instances from the
     * previous run.
     */
    val animations: MutableMap<MoveDirection, AnimInstance> = mutableMapOf()

    override fun canActivate(spec: AbilitySpec<*>, context: ActivationContext): Boolean {
        // activate() casts the owner without a check, so this type test must keep guarding it.
        return spec.asc.owner is IEntityAnimatable<*> && super.canActivate(spec, context)
    }

    override fun activate(spec: AbilitySpec<*>, context: ActivationContext) {
        owner = spec.asc.owner as IEntityAnimatable<*>
        MoveDirection.entries.forEach { direction ->
            val anim = when(direction) {
                MoveDirection.FORWARD -> {
                    forwardAnimIndex
                }
                MoveDirection.BACKWARD -> {
                    backwardAnimIndex
                }
                MoveDirection.LEFT -> {
                    leftAnimIndex
                }
                MoveDirection.RIGHT -> {
                    rightAnimIndex
                }
            }
            animations[direction] = owner.animInstance(anim) {
                inTransitionTime = preS
                shouldTurnBody = true
                // Scripts reach setDodge/move methods only through this binding, so they can act
                // only after a Notify event fires.
                onEvent<AnimEvent.Notify> {
                    // Expose this ability to animation scripts as "sof"
                    val jsContext = it.value.context
                    val bindings = jsContext.getJSBindings()
                    bindings.putMember("sof", this@DodgeAbility)
                }
                onEvent<AnimEvent.End> {
                    // Passing false marks a normal finish rather than a cancel. This routes into
                    // end(), which exits the animations and clears state.
                    spec.endAbility(this@DodgeAbility, false)
                }
                onEvent<AnimEvent.Tick> {
                    // A zero vector, from the initial value or stopMove(), leaves the entity's own
                    // velocity untouched.
                    if (move == Vec3.ZERO) return@onEvent
                    // The default "instant" matches neither branch, so velocity is set only once,
                    // in moveByInput(). Both branches push downward by the entity's gravity each
                    // tick.
                    when(moveType) {
                        "stable" -> owner.animatable.deltaMovement = move.add(0.0, -owner.animatable.gravity, 0.0)
                        "scale_by_anim_time" -> {
                            // Velocity decays exponentially with animation progress
                            val k = 2.0
                            // The factor is exp(-2·progress). At progress 0 it is 1, giving the
                            // full move. At 0.5 it is about 0.37. At 1 it is about 0.14.
                            val a = getProgress()
                            val e = exp(-a * k)
                            owner.animatable.deltaMovement = move.scale(e).add(0.0, -owner.animatable.gravity, 0.0)
                        }
                    }
                }
            }
        }
        ((owner.animatable as IEntityPatch).moveDirection ?: MoveDirection.FORWARD).also { animations[it]?.independentEnter() }
        // These input locks are removed in end(). P_DODGE is removed there by disablePDodge(), or
        // earlier if a script calls it.
        addOwnerTag(SOFGameplayTags.INPUT_LOCK_BUFFER.toString())
        addOwnerTag(SOFGameplayTags.INPUT_LOCK_MOVE.toString())
        addOwnerTag(SOFGameplayTags.P_DODGE.toString())
        // Captured once per activation, so later input changes do not alter the direction used by
        // moveByInput().
        angle = getAngleByInput()
    }

    override fun end(spec: AbilitySpec<*>, wasCancelled: Boolean) {
        // Exits all four instances, including ones that were never entered.
        animations.forEach { it.value.exit() }
        stopDodge()
        stopPreciseDodge()
        disablePDodge()
        stopMove()
        removeOwnerTag(SOFGameplayTags.INPUT_LOCK_MOVE.toString())
        removeOwnerTag(SOFGameplayTags.INPUT_LOCK_BUFFER.toString())
    }

    @HostAccess.Export
    fun startDodge() {
        owner.animatable.gameplayTags += SOFGameplayTags.DODGING
    }

    @HostAccess.Export
    fun stopDodge() {
        owner.animatable.gameplayTags -= SOFGameplayTags.DODGING
    }

    @HostAccess.Export
    fun startPreciseDodge() {
        // Clearing success first means a success from an earlier window does not carry into this
        // one.
        owner.animatable.gameplayTags -= SOFGameplayTags.PRECISE_DODGING_SUCCESS
        owner.animatable.gameplayTags += SOFGameplayTags.PRECISE_DODGING
    }

    @HostAccess.Export
    fun stopPreciseDodge() {
        owner.animatable.gameplayTags -= SOFGameplayTags.PRECISE_DODGING
        owner.animatable.gameplayTags -= SOFGameplayTags.PRECISE_DODGING_SUCCESS
    }

    @HostAccess.Export
    fun addOwnerTag(value: String) {
        owner.animatable.gameplayTags += value.toGameplayTag()
    }

    @HostAccess.Export
    fun removeOwnerTag(value: String) {
        owner.animatable.gameplayTags -= value.toGameplayTag()
    }

    @HostAccess.Export
    fun stopMove() {
        move = Vec3.ZERO
    }

    var angle = 0f

    /**
     * For input (x=0, y=1), atan2(1, -0) is π/2, and subtracting π/2 gives 0. For (x=1, y=0),
     * atan2(0, -1) is π, which gives π/2. Non-local players and idle input get 0, leaving the
     * scripted vector unrotated.
     */
    fun getAngleByInput(): Float {
        val entity = owner.animatable
        if (entity is Player && entity.isLocalPlayer) {
            val input = PlayerLocalController.savedInput
            val moveVector = input.moveVector
            if (moveVector.lengthSquared() == 0f) return 0f
            return atan2(moveVector.y, -moveVector.x) - (Mth.PI * 0.5f)
        }
        return 0f
    }

    var move: Vec3 = Vec3.ZERO
    var moveType = "instant"

    @HostAccess.Export
    fun moveByInput(move: DoubleArray, moveType: String) {
        // Rotates the script's vector about the vertical axis by the input angle before mapping it
        // relative to the entity. The result is kept so the Tick handler can reapply it.
        this.move = owner.animatable.getRelativeVector(move.toVec3().yRot(angle))
        owner.animatable.deltaMovement = this.move
        this.moveType = moveType
    }

    @HostAccess.Export
    fun disablePDodge() {
        owner.animatable.gameplayTags -= SOFGameplayTags.P_DODGE
    }

    class Serializer(
        val forwardAnimIndex: AnimIndex,
        val backwardAnimIndex: AnimIndex,
        val leftAnimIndex: AnimIndex,
        val rightAnimIndex: AnimIndex,
        val preS: Float,
        val tags: GameplayTagContainer
    ) : AbilityType.Serializer {
        override fun create(): AbilityType<*> {
            // Each call to the factory yields a fresh DodgeAbility, so the per-activation fields
            // are not shared between specs.
            return AbilityType(tags = tags) { DodgeAbility(forwardAnimIndex, backwardAnimIndex, leftAnimIndex, rightAnimIndex, preS) }
        }

        override val codec: MapCodec<out AbilityType.Serializer> = CODEC

        companion object {
            /**
             * All six keys are required fieldOf entries, so decoding fails if any is absent.
             */
            val CODEC: MapCodec<Serializer> =
                RecordCodecBuilder.mapCodec {
                    it.group(
                        AnimIndex.CODEC.fieldOf("forward_anim").forGetter(Serializer::forwardAnimIndex),
                        AnimIndex.CODEC.fieldOf("backward_anim").forGetter(Serializer::backwardAnimIndex),
                        AnimIndex.CODEC.fieldOf("left_anim").forGetter(Serializer::leftAnimIndex),
                        AnimIndex.CODEC.fieldOf("right_anim").forGetter(Serializer::rightAnimIndex),
                        Codec.FLOAT.fieldOf("pre_s").forGetter(Serializer::preS),
                        GameplayTagContainer.CODEC.fieldOf("tags").forGetter(Serializer::tags)
                    ).apply(it) { forward, backward, left, right, preS, tags ->
                        Serializer(forward, backward, left, right, preS, tags)
                    }
                }
        }

    }


}
