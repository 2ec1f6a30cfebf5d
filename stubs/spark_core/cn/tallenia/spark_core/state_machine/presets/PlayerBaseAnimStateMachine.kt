// Stand-in for the spark_core library: per-entity state machines and the player's base movement states.
package cn.tallenia.spark_core.state_machine.presets

import cn.tallenia.spark_core.registry.common.SparkStateMachineRegister
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.player.Player
import ru.nsk.kstatemachine.event.Event
import ru.nsk.kstatemachine.state.*
import ru.nsk.kstatemachine.statemachine.*
import ru.nsk.kstatemachine.transition.TransitionType

object PlayerBaseAnimStateMachine {
    object ResetEvent : Event
    class ChangeEvent(val to: String) : Event
    fun create(handler: StateMachineHandler) = createStdLibStateMachine("player_base_state") {
        val states = listOf("idle", "walk", "sprint", "jump").map { if (it == "idle") initialState(it) else state(it) }
        for (s in states) {
            s.onEntry { handler.currentStateName = s.name!! }
            s.transitionOn<ChangeEvent> { targetState = { states.first { it.name == event.to } } }
            s.transition<ResetEvent> {
                targetState = states[0]
                type = TransitionType.EXTERNAL
            }
        }
    }
    fun tick(player: Player) {
        val handler = player.getStateMachineHandler(SparkStateMachineRegister.PLAYER_BASE_STATE) ?: return
        val d = player.deltaMovement
        val state = if (!player.onGround()) "jump" else if (d.x * d.x + d.z * d.z < 1e-3) "idle" else if (player.isSprinting) "sprint" else "walk"
        if (state != handler.currentStateName) handler.machine.processEventBlocking(ChangeEvent(state))
    }
}
class StateMachineKey(val id: String, private val factory: (Entity, StateMachineHandler) -> StateMachine?) {
    fun create(entity: Entity) = StateMachineHandler().run { factory(entity, this)?.let { machine = it; this } }
}
class StateMachineHandler {
    lateinit var machine: StateMachine
    var currentStateName = ""
    override fun toString() = currentStateName
}
