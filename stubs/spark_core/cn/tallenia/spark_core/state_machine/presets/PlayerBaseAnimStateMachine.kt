// Stand-in for the spark_core library: the player's base movement states on kstatemachine.
package cn.tallenia.spark_core.state_machine.presets

import cn.tallenia.spark_core.registry.common.SparkStateMachineRegister
import cn.tallenia.spark_core.state_machine.StateMachineHandler
import net.minecraft.world.entity.player.Player
import ru.nsk.kstatemachine.event.Event
import ru.nsk.kstatemachine.state.*
import ru.nsk.kstatemachine.statemachine.*
import ru.nsk.kstatemachine.transition.TransitionType

object PlayerBaseAnimStateMachine {
    /** Back to idle, re-entering it when already there. */
    object ResetEvent : Event
    class ChangeEvent(val to: String) : Event

    val STATES = listOf("idle", "walk", "sprint", "jump")

    fun create(handler: StateMachineHandler): StateMachine = createStdLibStateMachine("player_base_state") {
        val states = STATES.map { if (it == "idle") initialState(it) else state(it) }
        states.forEach { s ->
            s.onEntry { handler.enter(s.name!!) }
            s.transitionOn<ChangeEvent> { targetState = { states.first { it.name == event.to } } }
            s.transition<ResetEvent> {
                targetState = states[0]
                type = TransitionType.EXTERNAL
            }
        }
    }

    fun stateOf(player: Player): String {
        val d = player.deltaMovement
        return when {
            !player.onGround() -> "jump"
            d.x * d.x + d.z * d.z < 1e-3 -> "idle"
            player.isSprinting -> "sprint"
            else -> "walk"
        }
    }

    /** Run on each player tick (both sides). */
    fun tick(player: Player) {
        val handler = player.getStateMachineHandler(SparkStateMachineRegister.PLAYER_BASE_STATE) ?: return
        val state = stateOf(player)
        if (state != handler.currentStateName) handler.machine.processEventBlocking(ChangeEvent(state))
    }
}
