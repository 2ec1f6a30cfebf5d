// Stand-in for the spark_core library: keyframe scripts run with GraalJS.
package cn.tallenia.spark_core.js

import cn.tallenia.spark_core.animation.anim.AnimEvent
import cn.tallenia.spark_core.registry.common.SparkAttachments
import net.minecraft.client.Minecraft
import net.minecraft.world.entity.Entity
import net.minecraft.world.level.Level
import org.graalvm.polyglot.*
import java.util.*

fun Context.getJSBindings(): Value = getBindings("js")
class NotifyValue(val script: String, val context: Context)
object JSNotify {
    private val engine by lazy { Engine.newBuilder().option("engine.WarnInterpreterOnly", "false").build() }
    private val access by lazy {
        HostAccess.newBuilder(HostAccess.EXPLICIT).allowArrayAccess(true)
            .targetTypeMapping(Double::class.javaObjectType, Float::class.javaObjectType, null) { it.toFloat() }.build()
    }
    private val contexts = WeakHashMap<Entity, Context>()
    var serverLevel: Level? = null
    fun notify(script: String): String {
        val player = Minecraft.getInstance().player ?: return "no local player"
        return (listOfNotNull(serverLevel?.getEntity(player.id), player)).joinToString("\n") { notify(it, script) }
    }
    fun notify(entity: Entity, script: String): String {
        val side = if (entity.level().isClientSide) "client" else "server"
        val anims = entity.getData(SparkAttachments.ANIMATIONS.get()).playing.toList()
        if (anims.isEmpty()) return "$side: no animation playing"
        val context = contexts.getOrPut(entity) { Context.newBuilder("js").engine(engine).allowHostAccess(access).build() }
        anims.forEach { it.fire(AnimEvent.Notify(NotifyValue(script, context))) }
        return try {
            context.eval("js", script)
            "$side: ran on $anims"
        } catch (e: Exception) {
            "$side: ${e.message}"
        }
    }
}
