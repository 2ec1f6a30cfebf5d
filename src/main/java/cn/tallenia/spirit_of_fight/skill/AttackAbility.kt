/*
 * Runs a scripted attack move as a gameplay ability. activate plays the animation for animIndex on
 * an animatable owner, and each animation Notify exposes this instance to scripts as "sof".
 * Scripts then call the exported methods to spawn bone-attached kinematic hit boxes and to drive
 * movement, trails, particles, camera shake, fight spirit and bow shots. Each hit box's collisions
 * go through a CollisionAttackSystem using that box's HitData. The animation's End event ends the
 * ability, and end removes every registered hit box body and the activation tags.
 */
package cn.tallenia.spirit_of_fight.skill

import cn.tallenia.spark_core.EntityPatch
import cn.tallenia.spark_core.animation.IEntityAnimatable
import cn.tallenia.spark_core.animation.anim.AnimEvent
import cn.tallenia.spark_core.animation.anim.AnimInstance
import cn.tallenia.spark_core.animation.anim.animInstance
import cn.tallenia.spark_core.animation.anim.origin.AnimIndex
import cn.tallenia.spark_core.entity.attack.AttackContext
import cn.tallenia.spark_core.entity.attack.CollisionAttackSystem
import cn.tallenia.spark_core.entity.attack.CollisionHurtData
import cn.tallenia.spark_core.entity.getRelativeVector
import cn.tallenia.spark_core.gas.Ability
import cn.tallenia.spark_core.gas.AbilitySpec
import cn.tallenia.spark_core.gas.AbilityType
import cn.tallenia.spark_core.gas.ActivationContext
import cn.tallenia.spark_core.gas.GameplayTagContainer
import cn.tallenia.spark_core.gas.toGameplayTag
import cn.tallenia.spark_core.particle.AnimatableShadowParticle
import cn.tallenia.spark_core.particle.SpaceWarpParticle
import cn.tallenia.spark_core.physics.PhysicsHost
import cn.tallenia.spark_core.physics.body.PhysicsBodyEvent
import cn.tallenia.spark_core.physics.body.addPhysicsBody
import cn.tallenia.spark_core.physics.body.attachToBone
import cn.tallenia.spark_core.physics.body.owner
import cn.tallenia.spark_core.physics.body.removePhysicsBody
import cn.tallenia.spark_core.physics.toBVector3f
import cn.tallenia.spark_core.registry.common.SparkVisualEffects
import cn.tallenia.spark_core.sync.Syncer
import cn.tallenia.spark_core.js.getJSBindings
import cn.tallenia.spark_core.util.TaskSubmitOffice
import cn.tallenia.spark_core.util.createParticleByString
import cn.tallenia.spark_core.util.div
import cn.tallenia.spark_core.util.onEvent
import cn.tallenia.spark_core.util.toVec3
import cn.tallenia.spark_core.visual_effect.trail.TrailInfo
import cn.tallenia.spirit_of_fight.entity.WieldStyle
import cn.tallenia.spirit_of_fight.particle.ParticlePresets
import cn.tallenia.spirit_of_fight.poise_system.HitType
import cn.tallenia.spirit_of_fight.registry.common.SOFGameplayTags
import cn.tallenia.spirit_of_fight.registry.common.SOFHurtDatas
import cn.tallenia.spirit_of_fight.spirit.getFightSpirit
import cn.tallenia.spirit_of_fight.util.SkillHelper

import com.jme3.bullet.collision.shapes.BoxCollisionShape
import com.jme3.bullet.objects.PhysicsRigidBody
import com.mojang.serialization.MapCodec
import com.mojang.serialization.codecs.RecordCodecBuilder

import java.awt.Color
import java.util.function.Consumer

import net.minecraft.resources.ResourceLocation
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.item.BowItem
import net.minecraft.world.phys.Vec3

import org.graalvm.polyglot.HostAccess
import org.joml.Vector3f

/**
 * Serializer.create supplies a factory lambda that builds a new instance with the stored
 * animIndex.
 */
class AttackAbility(
    val animIndex: AnimIndex
) : Ability() {

    /**
     * Set only in activate. Every exported method reads owner, so a script call made before
     * activation throws UninitializedPropertyAccessException.
     */
    lateinit var owner: IEntityAnimatable<*>
    lateinit var animation: AnimInstance

    /**
     * hitBoxes, hitContexts, hitDatas, trails and offsets share the caller-chosen hit box id as
     * their key. summonHitBox fills all five for an id, and the other methods look up that id with
     * ?. or plain reads, so an unknown id is skipped or yields null.
     */
    val hitBoxes = mutableMapOf<String, PhysicsRigidBody>()
    val hitContexts = mutableMapOf<String, AttackContext>()
    val hitDatas = mutableMapOf<String, HitData>()
    /**
     * Maps a caller-chosen move id to an input vector that is applied on every animation tick.
     */
    val moves = mutableMapOf<String, DoubleArray>()
    /**
     * One mesh is shared by every trail of this ability, and points are appended only on the
     * client.
     */
    val trailMesh = SparkVisualEffects.TRAIL.createMesh(TrailInfo(ResourceLocation.withDefaultNamespace("missingno"), 5))
    val trails = mutableMapOf<String, String>()
    val offsets = mutableMapOf<String, DoubleArray>()

    companion object {
        // Shared by all instances and keyed by entity. ATTACK_CONTEXT maps the attacker, and
        // ATTACK_CONTEXT_T the target, to the HitData of the hit in progress. preAttack sets both
        // and postAttack removes both.
        val ATTACK_CONTEXT = mutableMapOf<Entity, HitData>()
        val ATTACK_CONTEXT_T = mutableMapOf<Entity, HitData>()

        // Holds the owner's position from the last startGP call. summonHitBox, enableHitBox and
        // resetHitBox refresh it; disableHitBox and end remove it.
        val GP_CONTEXT = mutableMapOf<Entity, Vec3>()
    }

    override fun canActivate(
        spec: AbilitySpec<*>,
        context: ActivationContext
    ): Boolean {
        // An animatable owner is required because activate casts to it and every exported method
        // goes through owner.animatable.
        return (spec.asc.owner is IEntityAnimatable<*>) && super.canActivate(spec, context)
    }

    override fun activate(spec: AbilitySpec<*>, context: ActivationContext) {
        owner = spec.asc.owner as IEntityAnimatable<*>
        // Event handlers are registered on the instance before independentEnter starts it.
        animation = owner.animInstance(animIndex) {
            this.shouldTurnBody = true
            this.inTransitionTime = 0f
            // Each Notify binds this ability as "sof" in that event's script bindings, which is
            // how scripted notifies reach the exported methods.
            onEvent<AnimEvent.Notify> { event ->
                event.value.context.getJSBindings().putMember("sof", this@AttackAbility)
            }
            // When the animation finishes naturally, the ability ends with wasCancelled false,
            // which leads to end.
            onEvent<AnimEvent.End> {
                spec.endAbility(this@AttackAbility, false)
            }
            onEvent<AnimEvent.Tick> {
                // Each active move sets the owner's velocity from its vector turned by the current
                // yaw at speed 1. With several moves, each assignment overwrites the previous one,
                // so the last entry in map order decides. Example: [0,0,0.5] gives a push of 0.5
                // per tick along the owner's facing.
                this@AttackAbility.moves.forEach {
                    this@AttackAbility.owner.animatable.deltaMovement = Entity.getInputVector(
                        it.value.toVec3(), 1f, this@AttackAbility.owner.animatable.yRot)
                }
                trails.forEach { id, bone ->
                    if (this@AttackAbility.owner.animatable.level().isClientSide) {
                        val offset = offsets[id] ?: doubleArrayOf(0.0, 0.0, 0.0)
                        // On each client tick this adds a pair of points for the box's bone: the
                        // stored offset shifted 0.25 back and 0.25 forward along z, making the
                        // trail 0.5 wide. Example: offset [0,0,1] samples z 0.75 and 1.25. The
                        // lambdas take partialTick, so pivots are read when the mesh evaluates
                        // them, and they fall back to the zero vector when there is no model or
                        // pose.
                        trailMesh.addPoint(
                            { partialTick ->
                                this@AttackAbility.owner.modelController.model?.pose?.getBonePose(bone)?.getWorldBonePivot(
                                    offset.toVec3().subtract(0.0, 0.0, 0.25), partialTick
                                ) ?: Vector3f()
                            },
                            { partialTick ->
                                this@AttackAbility.owner.modelController.model?.pose?.getBonePose(bone)?.getWorldBonePivot(
                                    offset.toVec3().add(0.0, 0.0, 0.25), partialTick
                                ) ?: Vector3f()
                            }
                        )
                    }
                }
            }
        }
        // The tags are added after the animation starts. end removes them, plus INPUT_LOCK_CAMERA,
        // which only a script could have added through addOwnerTag.
        animation.independentEnter()

        addOwnerTag(SOFGameplayTags.INPUT_LOCK_BUFFER.toString())
        addOwnerTag(SOFGameplayTags.INPUT_LOCK_MOVE.toString())
        addOwnerTag(SOFGameplayTags.SOLID.toString())
        addOwnerTag(SOFGameplayTags.ATTACKING.toString())
    }

    override fun end(spec: AbilitySpec<*>, wasCancelled: Boolean) {
        // Every hit box body registered for this ability is removed from the level.
        animation.exit()
        hitBoxes.values.forEach { owner.animatable.level().removePhysicsBody(it) }
        stopGP()

        removeOwnerTag(SOFGameplayTags.INPUT_LOCK_MOVE.toString())
        removeOwnerTag(SOFGameplayTags.INPUT_LOCK_BUFFER.toString())
        removeOwnerTag(SOFGameplayTags.INPUT_LOCK_CAMERA.toString())
        removeOwnerTag(SOFGameplayTags.SOLID.toString())
        removeOwnerTag(SOFGameplayTags.ATTACKING.toString())
    }

    @HostAccess.Export
    fun summonHitBox(id: String, name: String, size: DoubleArray, offset: DoubleArray) {
        summonHitBox(id, name, size, offset) {}
    }

    /**
     * 创建一个物理碰撞体并绑定到指定骨骼上，监听其碰撞事件并对命中的实体发起攻击
     */
    @HostAccess.Export
    fun summonHitBox(id: String, name: String, size: DoubleArray, offset: DoubleArray, hitDataP: Consumer<HitData>) {
        // The listener captures one AttackContext per box, and hitContexts keeps it so resetHitBox
        // can reset it later.
        val context = AttackContext()
        val ownerA = owner
        // The script's consumer edits a fresh default HitData before it is stored. The non-null
        // read below cannot fail because the entry was just written.
        hitDatas[id] = HitData().apply { hitDataP.accept(this) }
        val hitData = hitDatas[id]!!
        // BoxCollisionShape takes half-extents, so the full size is halved: [1, 2, 0.5] gives
        // half-extents 0.5, 1 and 0.25.
        val hitBox = PhysicsRigidBody(BoxCollisionShape(size.toVec3().div(2.0).toBVector3f()))
        hitBox.name = id
        hitBox.owner = ownerA.animatable as PhysicsHost
        hitBox.isKinematic = true
        // The box is kinematic, so the bone attachment drives it instead of physics. It sits in
        // group 0b1000 and collides only with group 0b0100, the same mask that enableHitBox
        // restores and disableHitBox clears.
        hitBox.collisionGroup = 0b1000
        hitBox.collideWithGroups = 0b0100
        hitBox.onEvent<PhysicsBodyEvent.Collide.Processed> { e ->
            val o1 = e.o1
            val o2 = e.o2
            val point1 = e.o1Point
            val point2 = e.o2Point
            // Only collisions where this owner's body is o1 and o2 belongs to an entity become
            // attacks; all other pairings are ignored.
            if (o1.owner == ownerA && o2.owner is Entity) {
                val target = o2.owner as Entity
                object : CollisionAttackSystem(context, CollisionHurtData(o1, o2, point1, point2)) {

                    /**
                     * The real onAttack is submitted to the level as an immediate task, and true
                     * is returned at once without its result.
                     */
                    override fun onAttack(target: Entity): Boolean {
                        (ownerA.animatable.level() as TaskSubmitOffice).submitImmediateTask { super.onAttack(target) }
                        return true
                    }

                    /**
                     * Before damage, the HitData is published for attacker and target. The
                     * attacker then gains hitData.fightSpirit stages, synced to clients by entity
                     * id.
                     */
                    override fun preAttack(target: Entity) {
                        ATTACK_CONTEXT[ownerA.animatable] = hitData
                        ATTACK_CONTEXT_T[target] = hitData
                        val spirit = ownerA.animatable.getFightSpirit()
                        spirit.addStage(hitData.fightSpirit)
                        spirit.syncToClient(ownerA.animatable.id)
                    }

                    /**
                     * The hurt action written to the target reports the world position of the
                     * box's contact point to hitEffect as [x, y, z]. The common attack then
                     * applies hitType and poiseDamage, with 0 as the third HitType value.
                     */
                    override fun doAttack(target: Entity): Boolean {
                        target.hurtData.write(SOFHurtDatas.HURT_ACTION) {
                            val p = point1.getPositionWorld().toVec3()
                            hitData.hitEffect.accept(doubleArrayOf(p.x, p.y, p.z))
                        }
                        SkillHelper.sofCommonAttack(ownerA.animatable, target, HitType(hitData.hitType, hitData.poiseDamage, 0))
                        return true
                    }

                    /**
                     * Clearing both entries stops the shared maps from holding this hit's data
                     * past the attack.
                     */
                    override fun postAttack(target: Entity) {
                        ATTACK_CONTEXT.remove(ownerA.animatable)
                        ATTACK_CONTEXT_T.remove(target)
                    }

                }.attack(target)
            }
        }
        // The offset is stored as well, so the trail samples around the same point the box is
        // attached at.
        hitBox.attachToBone(owner, name, offset.toVec3().toVector3f())
        offsets[id] = offset
        trails[id] = name
        hitBoxes[id] = hitBox
        hitContexts[id] = context
        // The box starts colliding once its body is in the level, and startGP records the owner's
        // position at that moment.
        owner.animatable.level().addPhysicsBody(hitBox)
        startGP()
    }

    @HostAccess.Export
    fun enableHitBox(id: String) {
        // Restores the mask set at creation. For an unknown id the mask step is skipped, but the
        // position is still recorded.
        hitBoxes[id]?.collideWithGroups = 0b0100
        startGP()
    }

    @HostAccess.Export
    fun disableHitBox(id: String) {
        // Dropping the trail and clearing the mask stops both trail growth and hits. The body
        // stays in the level until end.
        trails.remove(id)
        hitBoxes[id]?.collideWithGroups = 0b0000
        stopGP()
    }

    @HostAccess.Export
    fun resetHitBox(id: String) {
        // After the context reset, stopGP followed by startGP replaces the recorded position with
        // the current one.
        hitContexts[id]?.reset()
        stopGP()
        startGP()
    }

    @HostAccess.Export
    fun getHitData(id: String): HitData? {
        // Returns null when no box was summoned with this id.
        return hitDatas[id]
    }

    /**
     * Holds per-box attack settings that scripts write through the exported fields. The defaults
     * are a light chop with 25 poise damage and 25 fight spirit. Code here reads hitType,
     * poiseDamage, fightSpirit and hitEffect.
     */
    class HitData {
        @HostAccess.Export @JvmField
        var hitType: String = "light_chop"
        @HostAccess.Export @JvmField
        var poiseDamage: Int = 25
        @HostAccess.Export @JvmField
        var fightSpirit: Int = 25
        @HostAccess.Export @JvmField
        var knockbackStrength: Double = 0.5
        @HostAccess.Export @JvmField
        var damageMultiplier: Float = 1f
        @HostAccess.Export @JvmField
        var critical: Boolean = false
        @HostAccess.Export @JvmField
        var hitEffect: Consumer<DoubleArray> = Consumer {}

        /**
         * Lists every field except hitEffect.
         */
        override fun toString(): String {
            return """
                HitData(
                    hitType=$hitType,
                    poiseDamage=$poiseDamage,
                    fightSpirit=$fightSpirit,
                    knockbackStrength=$knockbackStrength,
                    damageMultiplier=$damageMultiplier,
                    critical=$critical
                )
            """.trimIndent()
        }
    }

    /**
     * Decoded from "anim_index" and "tags". create returns an AbilityType carrying those tags,
     * whose factory builds an AttackAbility with the same animIndex.
     */
    class Serializer(
        val animIndex: AnimIndex,
        val tags: GameplayTagContainer
    ) : AbilityType.Serializer {

        override val codec: MapCodec<out AbilityType.Serializer> = CODEC

        override fun create(): AbilityType<*> {
            return AbilityType(tags = tags) { AttackAbility(animIndex) }
        }

        companion object {
            val CODEC: MapCodec<Serializer> = RecordCodecBuilder.mapCodec {
                it.group(
                    AnimIndex.CODEC.fieldOf("anim_index").forGetter(Serializer::animIndex),
                    GameplayTagContainer.CODEC.fieldOf("tags").forGetter(Serializer::tags)
                ).apply(it, ::Serializer)
            }
        }
    }

    @HostAccess.Export
    fun shakeCamera(time: Int, strength: Float, frequency: Float) {
        // Acts only on the server, which sends the shake to clients; calls on the client do
        // nothing.
        if (!owner.animatable.level().isClientSide) {
            SparkVisualEffects.CAMERA_SHAKE.shakeToClient(owner.animatable, time, strength, frequency)
        }
    }

    /**
     * Tags are given as strings, and the owner must be an EntityPatch or the cast throws.
     */
    @HostAccess.Export
    fun addOwnerTag(value: String) {
        (owner.animatable as EntityPatch<*>).gameplayTags.add(value.toGameplayTag())
    }

    @HostAccess.Export
    fun removeOwnerTag(value: String) {
        (owner.animatable as EntityPatch<*>).gameplayTags.remove(value.toGameplayTag())
    }

    /**
     * Applies a single push in the owner's facing frame at speed 1, unlike startRelativeMove,
     * which repeats every tick.
     */
    @HostAccess.Export
    fun moveRelative(value: DoubleArray) = owner.animatable.moveRelative(1f, value.toVec3())

    @HostAccess.Export
    fun startRelativeMove(id: String, value: DoubleArray) {
        // Reusing an id replaces its vector, and the move stays active until stopRelativeMove is
        // called with the same id.
        moves[id] = value
    }

    @HostAccess.Export
    fun stopRelativeMove(id: String) {
        moves.remove(id)
    }

    @HostAccess.Export
    fun consumeFightSpirit(amount: Int) {
        // Removes amount stages and syncs the new value to clients by entity id, the counterpart
        // of the gain in preAttack.
        val spirit = owner.animatable.getFightSpirit()
        spirit.removeStage(amount)
        spirit.syncToClient(owner.animatable.id)
    }

    /**
     * 切换当前使用者的架势类型
     */
    @HostAccess.Export
    fun toggleWieldStyle() {
        WieldStyle.switch(owner.animatable)
    }

    @HostAccess.Export
    fun summonShadow() {
        // The shadow particle is spawned at the owner's position with zero velocity and is given
        // the owner as a Syncer with a dark gray color.
        owner.animatable.apply {
            val pos = position()
            level().addParticle(
                AnimatableShadowParticle.Option(
                    (owner.animatable as Syncer),
                    Color.darkGray,
                    20
                ), pos.x, pos.y, pos.z, 0.0, 0.0, 0.0
            )
        }
    }

    @HostAccess.Export
    fun startGP() {
        // Each call overwrites the previous record, so only the latest position is kept.
        GP_CONTEXT[owner.animatable] = owner.animatable.position()
    }

    @HostAccess.Export
    fun stopGP() {
        GP_CONTEXT.remove(owner.animatable)
    }

    @HostAccess.Export
    fun shoot() {
        val entity = owner.animatable
        if (entity !is LivingEntity) return
        val stack = entity.mainHandItem
        val item = stack.item
        if (item !is BowItem) return
        // The pitch is forced to -0.5 only while the bow is released, and finally restores it even
        // if releaseUsing throws. An owner that is not living, or has no bow in the main hand,
        // does nothing.
        val old = entity.xRot
        try {
            entity.xRot = -0.5f
            item.releaseUsing(stack, entity.level(), entity, 0)
        } finally {
            entity.xRot = old
        }
    }

    @HostAccess.Export
    fun commonShoot() {
        val entity = owner.animatable
        if (entity !is LivingEntity) return
        val stack = entity.mainHandItem
        val item = stack.item
        if (item !is BowItem) return
        // Releases the bow like shoot but keeps the owner's current pitch.
        item.releaseUsing(stack, entity.level(), entity, 0)
    }

    @HostAccess.Export
    fun summonSpaceWarp(minR: Float, maxR: Float, strength: Float, lifeTime: Int, offSet: DoubleArray) {
        val entity = owner.animatable
        // The offset goes through getRelativeVector before being added to the owner's position,
        // and the particle is spawned there with zero velocity.
        val pos = entity.position().add(entity.getRelativeVector(offSet.toVec3()))
        entity.level().addParticle(SpaceWarpParticle.Option(minR, maxR, strength, lifeTime), pos.x, pos.y, pos.z, 0.0, 0.0, 0.0)
    }

    @HostAccess.Export
    fun summonQuadraticParticle(pos: DoubleArray, amount: Int, particle: String) {
        // Delegates with an empty reader string.
        summonQuadraticParticle(pos, amount, particle, "")
    }

    @HostAccess.Export
    fun summonQuadraticParticle(pos: DoubleArray, amount: Int, particle: String, reader: String) {
        owner.animatable.level().apply {
            // The particle id and reader string are parsed by createParticleByString with the
            // level's registry access.
            ParticlePresets(this, true).summonQuadraticParticle(pos.toVec3(), amount, this.registryAccess().createParticleByString(particle, reader))
        }
    }

    @HostAccess.Export
    fun summonSplashParticle(r: Float, strength: Double, bone: String, offset: DoubleArray, particle: String) {
        owner.animatable.level().apply {
            // Only r, strength, bone, offset and particle come from the script; the remaining
            // ParticlePresets arguments are fixed here.
            ParticlePresets(this, true).summonSplashFromBoneMotion(owner, this.registryAccess().createParticleByString(particle), bone, offset.toVec3(), r, strength.toFloat(), 1, 0.5f, 1.0f)
        }
    }

    @HostAccess.Export
    fun summonWaveParticle(amount: Int, speed: Double, offset: DoubleArray, particle: String) {
        owner.animatable.level().apply {
            // ParticlePresets builds the wave from the owner entity, amount, speed, offset and the
            // parsed particle.
            ParticlePresets(this, true).summonSeismicWave(owner.animatable, amount, speed, offset.toVec3(), this.registryAccess().createParticleByString(particle))
        }
    }

}
