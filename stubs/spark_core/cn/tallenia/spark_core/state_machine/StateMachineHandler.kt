// Stand-in for the spark_core library: per-entity kstatemachine machines, named by key.
package cn.tallenia.spark_core.state_machine

import net.minecraft.world.entity.Entity
import ru.nsk.kstatemachine.statemachine.StateMachine

/** [factory] builds the machine for an entity (null when the key does not apply to it). */
class StateMachineKey(val id: String, private val factory: (Entity, StateMachineHandler) -> StateMachine?) {
    fun create(entity: Entity): StateMachineHandler? = StateMachineHandler().let { h ->
        factory(entity, h)?.let { h.machine = it; h }
    }
}

class StateMachineHandler {
    lateinit var machine: StateMachine
    /** Name of the state last entered. */
    var currentStateName = ""
        private set
    private val listeners = mutableListOf<(String) -> Unit>()

    /** [listener] hears the name of every state entered (also a re-entry on reset). */
    fun addListener(listener: (String) -> Unit) = listeners.add(listener)

    fun enter(name: String) {
        currentStateName = name
        listeners.toList().forEach { it(name) }
    }

    override fun toString() = currentStateName
}
