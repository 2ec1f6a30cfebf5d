/*
 * Plays a held-item animation for each player that follows their base state. heldAnimName picks a
 * name from the config's item-to-animation map. The tick listener replaces the animation whenever
 * the name, wield style or state changes, or when the old animation has stopped.
 */
package cn.tallenia.spirit_of_fight.entity

import cn.tallenia.spark_core.animation.anim.AnimInstance
import cn.tallenia.spark_core.animation.anim.animInstance
import cn.tallenia.spark_core.animation.anim.origin.AnimIndex
import cn.tallenia.spark_core.animation.model.ModelIndex
import cn.tallenia.spark_core.registry.common.SparkStateMachineRegister
import cn.tallenia.spirit_of_fight.registry.common.SOFCommonConfig
import java.util.WeakHashMap
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.entity.player.Player
import net.neoforged.bus.api.SubscribeEvent
import net.neoforged.neoforge.event.tick.EntityTickEvent

/**
 * The name HandheldStateAnimation gives the held item (by id, or by a '#' tag), the first entry that
 * matches.
 */
fun Player.heldAnimName(): String? {
    val stack = mainHandItem
    val id = BuiltInRegistries.ITEM.getKey(stack.item)
    // Entries are tried in map order, so when an id and a tag both match, the earlier entry wins;
    // the left side of each key is an item id and the right side an item tag.
    return SOFCommonConfig.getItemHeldAnims().entries.firstOrNull { (key, _) ->
        key.map({ it == id }, { stack.`is`(it) })
    }?.value
}

/**
 * While a player holds a mapped item, its base state plays as <name>.<wield style>.<state>.
 */
object StateAnimApplier {

    /**
     * Weak keys let a player who is referenced nowhere else drop out without an explicit remove.
     */
    private val playing = WeakHashMap<Player, Pair<String, AnimInstance>>()

    @SubscribeEvent
    private fun playStateAnim(event: EntityTickEvent.Post) {
        val player = event.entity as? Player ?: return
        val state = player.getStateMachineHandler(SparkStateMachineRegister.PLAYER_BASE_STATE)?.currentStateName ?: return
        val animName = player.heldAnimName()?.let { "$it.${player.wieldStyle.getSerializedName()}.$state" }
        val current = playing[player]
        // An unchanged name with a live animation is kept; otherwise the old one is exited and
        // forgotten first, so at most one animation per player is tracked.
        if (current?.first == animName && current?.second?.isPlaying == true) return
        current?.second?.exit()
        playing.remove(player)
        if (animName == null) return
        // The animation is always looked up on the minecraft:player entity model, whatever the
        // item is.
        val anim = player.animInstance(AnimIndex(ModelIndex("entity", ResourceLocation.withDefaultNamespace("player")), animName)) {}
        anim.independentEnter()
        playing[player] = animName to anim
    }

}
