// Stand-in for the spark_core library: placeholder animations and their events.
package cn.tallenia.spark_core.animation.anim

import cn.tallenia.spark_core.animation.IAnimatable
import cn.tallenia.spark_core.animation.anim.origin.AnimIndex
import cn.tallenia.spark_core.js.NotifyValue
import cn.tallenia.spark_core.registry.common.SparkAttachments
import net.minecraft.world.entity.Entity
import kotlin.reflect.KClass

sealed class AnimEvent {
    data object Tick : AnimEvent()
    data object End : AnimEvent()
    data object Exit : AnimEvent()
    class Notify(val value: NotifyValue) : AnimEvent()
}
class AnimInstance(val animatable: IAnimatable<*>, val index: AnimIndex) {
    var shouldTurnBody = false
    var inTransitionTime = 0.15f
    val eventHandlers = mutableMapOf<KClass<out AnimEvent>, MutableList<(AnimEvent) -> Unit>>()
    var time = 0
    private val player get() = (animatable.animatable as Entity).getData(SparkAttachments.ANIMATIONS.get())
    val isPlaying get() = this in player.playing
    fun getProgress() = time / 20.0
    @Suppress("UNCHECKED_CAST")
    inline fun <reified T : AnimEvent> onEvent(noinline handler: (T) -> Unit) {
        eventHandlers.getOrPut(T::class) { mutableListOf() }.add { handler(it as T) }
    }
    fun fire(event: AnimEvent) = eventHandlers[event::class]?.toList()?.forEach { it(event) }
    fun independentEnter() {
        time = 0
        if (!isPlaying) player.playing += this
    }
    fun exit() {
        if (player.playing.remove(this)) fire(AnimEvent.Exit)
    }
    internal fun tick() {
        time++
        fire(AnimEvent.Tick)
        if (time >= 20) fire(AnimEvent.End).also { exit() }
    }
    override fun toString() = "${index.name}@$time"
}
fun IAnimatable<*>.animInstance(index: AnimIndex, builder: AnimInstance.() -> Unit = {}) = AnimInstance(this, index).apply(builder)
class AnimPlayer {
    val playing = mutableListOf<AnimInstance>()
    fun tick() = playing.toList().forEach { if (it in playing) it.tick() }
    override fun toString() = playing.toString()
}
