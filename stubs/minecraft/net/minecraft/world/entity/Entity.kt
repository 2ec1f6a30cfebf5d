// Stand-in for Minecraft: entity types, entities, living entities.
package net.minecraft.world.entity

import cn.tallenia.spark_core.EntityPatch
import cn.tallenia.spark_core.physics.PhysicsHost
import cn.tallenia.spark_core.sync.Syncer
import cn.tallenia.spirit_of_fight.entity.IEntityPatch
import net.minecraft.core.Registry
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.server.level.*
import net.minecraft.tags.TagKey
import net.minecraft.util.Mth
import net.minecraft.world.InteractionHand
import net.minecraft.world.damagesource.DamageSource
import net.minecraft.world.entity.ai.attributes.*
import net.minecraft.world.entity.monster.*
import net.minecraft.world.entity.player.Player
import net.minecraft.world.entity.projectile.Arrow
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.Level
import net.minecraft.world.phys.*
import net.neoforged.neoforge.attachment.AttachmentHolder
import net.neoforged.neoforge.common.NeoForge
import net.neoforged.neoforge.event.entity.living.*
import kotlin.math.*

class EntityType<T : Entity>(private val factory: (EntityType<T>, Level) -> T, val width: Float, val height: Float,
                             val eyeHeight: Float, val attributes: Map<Attribute, Double> = mapOf()) {
    fun create(level: Level) = factory(this, level)
    fun `is`(tag: TagKey<EntityType<*>>) = BuiltInRegistries.ENTITY_TYPE.isIn(tag, this)
    override fun toString() = "${BuiltInRegistries.ENTITY_TYPE.getKey(this)}"
    companion object {
        private fun <T : Entity> reg(id: String, t: EntityType<T>) = Registry.register(BuiltInRegistries.ENTITY_TYPE, id, t)
        private fun mob(damage: Double, speed: Double) = mapOf(Attributes.ATTACK_DAMAGE to damage, Attributes.MOVEMENT_SPEED to speed)
        val PLAYER = reg("player", EntityType<Player>({ _, l -> if (l is ServerLevel) ServerPlayer(l) else Player(l) }, 0.6f, 1.8f, 1.62f, mob(1.0, 0.1)))
        val ZOMBIE = reg("zombie", EntityType(::Zombie, 0.6f, 1.95f, 1.74f, mob(3.0, 0.23)))
        val HUSK = reg("husk", EntityType(::Husk, 0.6f, 1.95f, 1.74f, mob(3.0, 0.23)))
        val ARROW = reg("arrow", EntityType(::Arrow, 0.5f, 0.5f, 0.13f))
    }
}

open class Entity(val type: EntityType<*>, private val level: Level) : AttachmentHolder(), IEntityPatch, EntityPatch<Entity>, PhysicsHost, Syncer {
    var id = nextId++
    private var pos = Vec3.ZERO
    var xo = 0.0; var yo = 0.0; var zo = 0.0
    var yRot = 0f; var xRot = 0f; var yRotO = 0f; var xRotO = 0f
    var deltaMovement = Vec3.ZERO
    var tickCount = 0
    var isSprinting = false
    var hurtMarked = false
    private var grounded = false
    var isRemoved = false
        private set
    fun level() = level
    fun position() = pos
    val x get() = pos.x
    val y get() = pos.y
    val z get() = pos.z
    fun setPos(p: Vec3) { pos = p }
    fun setPos(x: Double, y: Double, z: Double) = setPos(Vec3(x, y, z))
    fun setOldPosAndRot() { xo = x; yo = y; zo = z; yRotO = yRot; xRotO = xRot }
    fun getPosition(pt: Float) = Vec3(Mth.lerp(pt.toDouble(), xo, x), Mth.lerp(pt.toDouble(), yo, y), Mth.lerp(pt.toDouble(), zo, z))
    fun onGround() = grounded
    fun setOnGround(b: Boolean) { grounded = b }
    val bbWidth get() = type.width
    val boundingBox get() = AABB(x - bbWidth / 2, y, z - bbWidth / 2, x + bbWidth / 2, y + type.height, z + bbWidth / 2)
    fun getEyePosition(pt: Float) = getPosition(pt).add(0.0, type.eyeHeight.toDouble(), 0.0)
    val eyePosition get() = getEyePosition(1f)
    val lookAngle get() = calculateViewVector(xRot, yRot)
    open val isAlive get() = !isRemoved
    open val isSpectator get() = false
    open val isPickable get() = false
    open val isLocalPlayer get() = false
    open val gravity get() = 0.0
    open fun isAlliedTo(other: Entity) = false
    fun distanceTo(e: Entity) = pos.distanceTo(e.pos).toFloat()
    fun distanceToSqr(e: Entity) = pos.distanceToSqr(e.pos)
    fun moveRelative(speed: Float, v: Vec3) { deltaMovement = deltaMovement.add(getInputVector(v, speed, yRot)) }
    fun damageSources() = level.damageSources()
    open fun hurt(source: DamageSource, amount: Float) = false
    fun discard() { isRemoved = true }
    open fun simulates() = !level.isClientSide || isLocalPlayer
    open fun tick() {
        setOldPosAndRot()
        tickCount++
    }
    /**
     * A flat floor at y = 0 is the only collision here; Minecraft collides with blocks and other
     * shapes.
     */
    fun move() {
        val d = deltaMovement
        grounded = y + d.y <= 0
        if (grounded) deltaMovement = Vec3(d.x, 0.0, d.z)
        setPos(x + d.x, max(0.0, y + d.y), z + d.z)
    }
    companion object {
        var nextId = 1
        fun calculateViewVector(xRot: Float, yRot: Float): Vec3 {
            val p = xRot * Mth.DEG_TO_RAD; val yw = yRot * Mth.DEG_TO_RAD
            return Vec3(-sin(yw) * cos(p).toDouble(), -sin(p).toDouble(), cos(yw) * cos(p).toDouble())
        }
        fun getInputVector(v: Vec3, speed: Float, yRot: Float): Vec3 {
            if (v.lengthSqr() < 1e-7) return Vec3.ZERO
            val s = (if (v.lengthSqr() > 1) v.normalize() else v).scale(speed.toDouble())
            val sn = sin(yRot * Mth.DEG_TO_RAD); val cs = cos(yRot * Mth.DEG_TO_RAD)
            return Vec3(s.x * cs - s.z * sn, s.y, s.z * cs + s.x * sn)
        }
    }
}

open class LivingEntity(type: EntityType<*>, level: Level) : Entity(type, level) {
    var mainHandItem = ItemStack.EMPTY
    val maxHealth get() = getAttributeValue(Attributes.MAX_HEALTH).toFloat()
    var health = maxHealth
    /**
     * The off hand is ignored; Minecraft keeps a separate off-hand stack.
     */
    fun setItemInHand(hand: InteractionHand, stack: ItemStack) { if (hand == InteractionHand.MAIN_HAND) mainHandItem = stack }
    /**
     * Minecraft applies modifiers from an attribute map; this stub just adds the held item's
     * attackDamage to ATTACK_DAMAGE.
     */
    fun getAttributeValue(a: Attribute) = (type.attributes[a] ?: a.defaultValue) + if (a == Attributes.ATTACK_DAMAGE) mainHandItem.item.attackDamage else 0.0
    override val isAlive get() = !isRemoved && health > 0
    override val isPickable get() = !isRemoved
    override val gravity get() = 0.08
    /**
     * Skips Minecraft's invulnerability ticks and armor, and removes a dead non-player at once
     * instead of after a death animation.
     */
    override fun hurt(source: DamageSource, amount: Float): Boolean {
        if (level().isClientSide || !isAlive) return false
        val ev = NeoForge.EVENT_BUS.post(LivingIncomingDamageEvent(this, source, amount))
        if (ev.isCanceled) return false
        health = max(0f, health - ev.amount)
        if (health <= 0f && this !is Player) discard()
        return true
    }
    /**
     * No knockback resistance scaling or knockback event here, unlike Minecraft and NeoForge.
     */
    fun knockback(strength: Double, x: Double, z: Double) {
        if (strength <= 0) return
        val d = deltaMovement; val dir = Vec3(x, 0.0, z).normalize().scale(strength)
        deltaMovement = Vec3(d.x / 2 - dir.x, if (onGround()) min(0.4, d.y / 2 + strength) else d.y, d.z / 2 - dir.z)
        hurtMarked = true
    }
    override fun tick() {
        super.tick()
        if (simulates()) aiStep()
    }
    open fun aiStep() = travel(Vec3.ZERO)
    /**
     * Always 0.42 upward; Minecraft uses the jump power with effects and adds a forward boost when
     * sprinting.
     */
    fun jumpFromGround() {
        deltaMovement = Vec3(deltaMovement.x, 0.42, deltaMovement.z)
        NeoForge.EVENT_BUS.post(LivingEvent.LivingJumpEvent(this))
    }
    fun travel(input: Vec3) {
        val ground = onGround()
        val speed = getAttributeValue(Attributes.MOVEMENT_SPEED) * if (isSprinting) 1.3 else 1.0
        moveRelative(if (ground) speed.toFloat() else 0.02f, input)
        move()
        val d = deltaMovement; val f = if (ground) 0.546 else 0.91
        deltaMovement = Vec3(d.x * f, (d.y - gravity) * 0.98, d.z * f)
    }
}
