/*
 * Builds one combo state machine for each of five weapon tags and registers each under an id made
 * from that tag. buildGraphs picks a builder method for each tag. Each builder declares nodes
 * whose transitions fire on named events (Dodge, Attack, SpecialAttack, Move, Jump, Tick) when
 * tag-based conditions hold. The condition fields and event-name fields are shared by all five
 * builders, so changing a tag or event string changes every graph at once. Player-input
 * transitions are guarded by the negated input-lock condition, while Tick transitions leave action
 * nodes on the ability-idle condition.
 */
package cn.tallenia.spirit_of_fight.data

import cn.tallenia.spark_core.gas.toGameplayTag
import cn.tallenia.spark_core.state_machine.graph.StateCondition
import cn.tallenia.spark_core.state_machine.graph.stateMachineGraph
import cn.tallenia.spark_core.state_machine.graph.conditions.HasTagCondition
import cn.tallenia.spirit_of_fight.combo_graph.ComboGraph
import cn.tallenia.spirit_of_fight.combo_graph.ComboGraphDataProvider
import cn.tallenia.spirit_of_fight.combo_graph.conditions.HasFightSpiritCondition

import net.minecraft.data.PackOutput

/**
 * Passes PackOutput and two fixed string arguments to ComboGraphDataProvider. Every graph this
 * subclass contributes is added from buildGraphs through the builder methods below.
 */
class SOFComboGraphProvider(output: PackOutput) : ComboGraphDataProvider(output, "spirit_of_fight.default", "spirit_of_fight") {

    /**
     * Negated in nearly every player-driven transition below, so those Dodge, Attack,
     * SpecialAttack, Move and Jump transitions cannot fire while the State.Input.Locked tag
     * condition holds.
     */
    val inputLockedCondition                    = HasTagCondition("State.Input.Locked".toGameplayTag())
    /**
     * Guards the Tick transitions that leave the combo, jump, sprint, dodge and switch nodes.
     * Those Tick transitions do not check the input lock.
     */
    val abilityIdleCondition                  = HasTagCondition("State.Ability.Idle".toGameplayTag())
    /**
     * Drives the wield sub-state in addCommon and bow. While it holds, the default idle node ticks
     * over to wield.special, and its negation sends the special idle back to wield.default.
     */
    val specialWieldCondition                   = HasTagCondition("State.Wield.Special".toGameplayTag())
    /**
     * ANDed with the unlocked condition on idle Attack entries, so an attack made while this tag
     * condition holds enters the jump node instead of combo.1. In addWithDerivedCombo it enters
     * special.jump instead.
     */
    val jumpCondition                           = HasTagCondition("State.Jump".toGameplayTag())
    /**
     * Used the same way as the jump condition: an unlocked Attack from idle while it holds goes to
     * the sprint node rather than combo.1.
     */
    val sprintCondition                         = HasTagCondition("State.Move.Sprint".toGameplayTag())
    /**
     * Only consulted when a builder is called with pDodge = true, which in buildGraphs is the
     * gloves graph. The Dodge transition into dodge.pos checks this condition alone, without the
     * input lock.
     */
    val pDodgeCondition                         = HasTagCondition("State.PDodge".toGameplayTag())

    /**
     * Each call builds one graph and passes it to add under id(tag). id receives only the tag, so
     * the five tags here are what keep the graphs apart.
     */
    override fun buildGraphs() {

        // Sword gets a single wield. SpecialAttack leads to a switch node and, because switch is
        // true, a second SpecialAttack leads to a switch.success node.
        addWithSwitch("sword", true)
        // Hammer gets two wield sub-states toggled by the special-wield tag. Because switch =
        // false, the switch node hands actions over to the other wield instead of offering
        // switch.success.
        addCommon("hammer", false)
        // Axe gets a single wield with no SpecialAttack transitions at all and no dodge.pos node.
        addWithoutSpecial("axe", false)
        // Gloves gets a special chain interleaved with the basic chain through SpecialAttack, and
        // pDodge = true adds the dodge.pos node.
        addWithDerivedCombo("gloves", false, true)
        // Bow gets two wield sub-states like the hammer, but its default wield has a four-step
        // chain and no jump or sprint attacks.
        bow("bow")
    }

    /**
     * Creates a new fight-spirit condition on each call. The one use in this class asks for 100,
     * in addCommon's switch.success transition.
     */
    fun hasFSCondition(amount: Int) = HasFightSpiritCondition(amount)

    /**
     * Event names passed to on() in every builder. Each transition is keyed by the exact string.
     */
    val dodgeEvent                          = "Dodge"
    val specialAttackEvent                  = "SpecialAttack"
    val attackEvent                         = "Attack"
    val moveEvent                           = "Move"
    /**
     * Tick transitions need no player input. They are the automatic exits: back to idle once the
     * ability-idle condition holds, or across to the other wield in addCommon and bow.
     */
    val tickEvent                           = "Tick"
    val jumpEvent                           = "Jump"

    /**
     * Builds a single-wield graph in which wield and opp are both "default". As a result, every
     * wield.$opp target is the enclosing wield.default node, and every $opp action node is the
     * same default node. switch adds switch.success, reached by a second SpecialAttack, and pDodge
     * adds dodge.pos. For tag sword, the first unlocked attack from idle goes to
     * spirit_of_fight:sword.default.combo.1.
     */
    fun addWithSwitch(tag: String, switch: Boolean, pDodge: Boolean = false) {
        add(id(tag), ComboGraph(stateMachineGraph {
            // The outer node is named like addCommon's wield nodes, so targets written as
            // wield.default resolve to this enclosing node. Idle is its initial child.
            initialNode("wield.default") {
                val wield = "default"
                val opp = "default"
                val idle = "$wield.idle"
                // Action nodes carry the spirit_of_fight:$tag prefix, but idle is just
                // default.idle. Jump, Move and Tick exits therefore name it without the prefix.
                // Idle has no Tick exit, so only input leaves it.
                initialNode(idle) {
                    on(dodgeEvent).go("spirit_of_fight:$tag.$wield.dodge").ifCond(inputLockedCondition.not())
                    // The jump and sprint Attack entries come before the plain combo.1 entry,
                    // whose condition holds whenever theirs do. Keeping them first puts the
                    // narrower cases ahead of the catch-all.
                    on(attackEvent).go("spirit_of_fight:$tag.$wield.jump").ifCond(inputLockedCondition.not().and(jumpCondition))
                    on(attackEvent).go("spirit_of_fight:$tag.$wield.sprint").ifCond(inputLockedCondition.not().and(sprintCondition))
                    on(attackEvent).go("spirit_of_fight:$tag.$wield.combo.1").ifCond(inputLockedCondition.not())
                    on(specialAttackEvent).go("spirit_of_fight:$tag.$wield.switch").ifCond(inputLockedCondition.not())
                }
                // Basic chain: Attack steps from combo.1 to combo.2 to combo.3. Dodge and
                // SpecialAttack can cut out of any step, and Jump or Move drop back to idle.
                node("spirit_of_fight:$tag.$wield.combo.1") {
                    on(dodgeEvent).go("spirit_of_fight:$tag.$wield.dodge").ifCond(inputLockedCondition.not())
                    on(attackEvent).go("spirit_of_fight:$tag.$wield.combo.2").ifCond(inputLockedCondition.not())
                    on(specialAttackEvent).go("spirit_of_fight:$tag.$wield.switch").ifCond(inputLockedCondition.not())
                    on(jumpEvent).go(idle).ifCond(inputLockedCondition.not())
                    on(moveEvent).go(idle).ifCond(inputLockedCondition.not())
                    // The Tick return is gated by the ability-idle condition alone, so the node is
                    // left automatically once that condition holds, with no further input.
                    on(tickEvent).go(idle).ifCond(abilityIdleCondition)
                }
                node("spirit_of_fight:$tag.$wield.combo.2") {
                    on(dodgeEvent).go("spirit_of_fight:$tag.$wield.dodge").ifCond(inputLockedCondition.not())
                    on(attackEvent).go("spirit_of_fight:$tag.$wield.combo.3").ifCond(inputLockedCondition.not())
                    on(specialAttackEvent).go("spirit_of_fight:$tag.$wield.switch").ifCond(inputLockedCondition.not())
                    on(jumpEvent).go(idle).ifCond(inputLockedCondition.not())
                    on(moveEvent).go(idle).ifCond(inputLockedCondition.not())
                    on(tickEvent).go(idle).ifCond(abilityIdleCondition)
                }
                // combo.3 has no Attack transition, so the basic chain stops at three steps.
                // Reaching combo.1 again takes a route through idle, dodge or switch.
                node("spirit_of_fight:$tag.$wield.combo.3") {
                    on(dodgeEvent).go("spirit_of_fight:$tag.$wield.dodge").ifCond(inputLockedCondition.not())
                    on(specialAttackEvent).go("spirit_of_fight:$tag.$wield.switch").ifCond(inputLockedCondition.not())
                    on(jumpEvent).go(idle).ifCond(inputLockedCondition.not())
                    on(moveEvent).go(idle).ifCond(inputLockedCondition.not())
                    on(tickEvent).go(idle).ifCond(abilityIdleCondition)
                }
                // Jump and sprint attack nodes have no Dodge exit. A follow-up Attack restarts the
                // basic chain at combo.1.
                node("spirit_of_fight:$tag.$wield.jump") {
                    on(attackEvent).go("spirit_of_fight:$tag.$wield.combo.1").ifCond(inputLockedCondition.not())
                    on(specialAttackEvent).go("spirit_of_fight:$tag.$wield.switch").ifCond(inputLockedCondition.not())
                    on(jumpEvent).go(idle).ifCond(inputLockedCondition.not())
                    on(moveEvent).go(idle).ifCond(inputLockedCondition.not())
                    on(tickEvent).go(idle).ifCond(abilityIdleCondition)
                }
                node("spirit_of_fight:$tag.$wield.sprint") {
                    on(attackEvent).go("spirit_of_fight:$tag.$wield.combo.1").ifCond(inputLockedCondition.not())
                    on(specialAttackEvent).go("spirit_of_fight:$tag.$wield.switch").ifCond(inputLockedCondition.not())
                    on(jumpEvent).go(idle).ifCond(inputLockedCondition.not())
                    on(moveEvent).go(idle).ifCond(inputLockedCondition.not())
                    on(tickEvent).go(idle).ifCond(abilityIdleCondition)
                }
                node("spirit_of_fight:$tag.$wield.switch") {
                    // With wield and opp both "default", the dodge and attack ternaries give the
                    // same node either way. The ternaries only change the jump, move and tick
                    // targets: switch = true targets default.idle, and switch = false targets
                    // wield.default.
                    on(dodgeEvent).go("spirit_of_fight:$tag.${if (switch) wield else opp}.dodge").ifCond(inputLockedCondition.not())
                    // Declared only when switch is true. For sword, a second SpecialAttack targets
                    // spirit_of_fight:sword.default.switch.success. Unlike addCommon, this
                    // transition has no fight-spirit check.
                    if (switch) on(specialAttackEvent).go("spirit_of_fight:$tag.$wield.switch.success").ifCond(inputLockedCondition.not())
                    on(attackEvent).go("spirit_of_fight:$tag.${if (switch) wield else opp}.combo.1").ifCond(inputLockedCondition.not())
                    on(jumpEvent).go(if (switch) idle else "wield.$opp").ifCond(inputLockedCondition.not())
                    on(moveEvent).go(if (switch) idle else "wield.$opp").ifCond(inputLockedCondition.not())
                    on(tickEvent).go(if (switch) idle else "wield.$opp").ifCond(abilityIdleCondition)
                }
                // switch.success exits to the $opp names. With opp = "default" these are the same
                // dodge and combo.1 nodes, and Jump, Move and Tick go to the enclosing
                // wield.default node rather than straight to idle.
                if (switch) {
                    node("spirit_of_fight:$tag.$wield.switch.success") {
                        on(dodgeEvent).go("spirit_of_fight:$tag.$opp.dodge").ifCond(inputLockedCondition.not())
                        on(attackEvent).go("spirit_of_fight:$tag.$opp.combo.1").ifCond(inputLockedCondition.not())
                        on(jumpEvent).go("wield.$opp").ifCond(inputLockedCondition.not())
                        on(moveEvent).go("wield.$opp").ifCond(inputLockedCondition.not())
                        on(tickEvent).go("wield.$opp").ifCond(abilityIdleCondition)
                    }
                }
                // Dodge exits: Jump targets wield.$opp (here the enclosing wield.default node),
                // while Move and Tick target idle directly.
                node("spirit_of_fight:$tag.$wield.dodge") {
                    // A second Dodge while the State.PDodge tag condition holds enters dodge.pos.
                    // This entry is declared before the others and is not gated by the input lock.
                    if (pDodge) on(dodgeEvent).go("spirit_of_fight:$tag.$wield.dodge.pos").ifCond(pDodgeCondition)
                    on(attackEvent).go("spirit_of_fight:$tag.$wield.combo.1").ifCond(inputLockedCondition.not())
                    on(specialAttackEvent).go("spirit_of_fight:$tag.$wield.switch").ifCond(inputLockedCondition.not())
                    on(jumpEvent).go("wield.$opp").ifCond(inputLockedCondition.not())
                    on(moveEvent).go(idle).ifCond(inputLockedCondition.not())
                    on(tickEvent).go(idle).ifCond(abilityIdleCondition)
                }
                // dodge.pos copies dodge's exits but has no Dodge transition of its own, so a
                // further Dodge there fires nothing.
                if (pDodge) {
                    node("spirit_of_fight:$tag.$wield.dodge.pos") {
                        on(attackEvent).go("spirit_of_fight:$tag.$wield.combo.1").ifCond(inputLockedCondition.not())
                        on(specialAttackEvent).go("spirit_of_fight:$tag.$wield.switch").ifCond(inputLockedCondition.not())
                        on(jumpEvent).go("wield.$opp").ifCond(inputLockedCondition.not())
                        on(moveEvent).go(idle).ifCond(inputLockedCondition.not())
                        on(tickEvent).go(idle).ifCond(abilityIdleCondition)
                    }
                }
            }
        }))
    }

    /**
     * Builds a single-wield graph with two linked chains, default.combo.N and special.combo.N.
     * SpecialAttack at basic step N jumps to special step N+1, and Attack at special step N
     * returns to basic step N. Example: idle, Attack to combo.1, SpecialAttack to special.combo.2,
     * Attack to default.combo.2, Attack to combo.3. There is no switch node, and pDodge adds
     * dodge.pos as in addWithSwitch.
     */
    fun addWithDerivedCombo(tag: String, switch: Boolean, pDodge: Boolean = false) {
        add(id(tag), ComboGraph(stateMachineGraph {
            initialNode("wield.default") {
                val wield = "default"
                val opp = "default"
                val idle = "$wield.idle"
                initialNode(idle) {
                    on(dodgeEvent).go("spirit_of_fight:$tag.$wield.dodge").ifCond(inputLockedCondition.not())
                    // A jump attack from idle enters special.jump. This graph declares no default
                    // jump node.
                    on(attackEvent).go("spirit_of_fight:$tag.special.jump").ifCond(inputLockedCondition.not().and(jumpCondition))
                    on(attackEvent).go("spirit_of_fight:$tag.$wield.sprint").ifCond(inputLockedCondition.not().and(sprintCondition))
                    on(attackEvent).go("spirit_of_fight:$tag.$wield.combo.1").ifCond(inputLockedCondition.not())
                    // SpecialAttack from idle starts the special chain at step 1 instead of
                    // entering a switch node.
                    on(specialAttackEvent).go("spirit_of_fight:$tag.special.combo.1").ifCond(inputLockedCondition.not())
                }
                node("spirit_of_fight:$tag.$wield.combo.1") {
                    on(dodgeEvent).go("spirit_of_fight:$tag.$wield.dodge").ifCond(inputLockedCondition.not())
                    on(attackEvent).go("spirit_of_fight:$tag.$wield.combo.2").ifCond(inputLockedCondition.not())
                    // Example of the step offset: from basic step 1, SpecialAttack lands on
                    // special step 2, not special step 1.
                    on(specialAttackEvent).go("spirit_of_fight:$tag.special.combo.2").ifCond(inputLockedCondition.not())
                    on(jumpEvent).go(idle).ifCond(inputLockedCondition.not())
                    on(moveEvent).go(idle).ifCond(inputLockedCondition.not())
                    on(tickEvent).go(idle).ifCond(abilityIdleCondition)
                }
                node("spirit_of_fight:$tag.$wield.combo.2") {
                    on(dodgeEvent).go("spirit_of_fight:$tag.$wield.dodge").ifCond(inputLockedCondition.not())
                    on(attackEvent).go("spirit_of_fight:$tag.$wield.combo.3").ifCond(inputLockedCondition.not())
                    on(specialAttackEvent).go("spirit_of_fight:$tag.special.combo.3").ifCond(inputLockedCondition.not())
                    on(jumpEvent).go(idle).ifCond(inputLockedCondition.not())
                    on(moveEvent).go(idle).ifCond(inputLockedCondition.not())
                    on(tickEvent).go(idle).ifCond(abilityIdleCondition)
                }
                // combo.3 has neither an Attack nor a SpecialAttack transition, so both chains end
                // here. special.combo.3 is reached only from combo.2.
                node("spirit_of_fight:$tag.$wield.combo.3") {
                    on(dodgeEvent).go("spirit_of_fight:$tag.$wield.dodge").ifCond(inputLockedCondition.not())
                    on(jumpEvent).go(idle).ifCond(inputLockedCondition.not())
                    on(moveEvent).go(idle).ifCond(inputLockedCondition.not())
                    on(tickEvent).go(idle).ifCond(abilityIdleCondition)
                }
                // special.combo.1 has no SpecialAttack exit, so pressing SpecialAttack twice in a
                // row does not advance the special chain. Attack crosses over to default.combo.1.
                node("spirit_of_fight:$tag.special.combo.1") {
                    on(dodgeEvent).go("spirit_of_fight:$tag.$wield.dodge").ifCond(inputLockedCondition.not())
                    on(attackEvent).go("spirit_of_fight:$tag.$wield.combo.1").ifCond(inputLockedCondition.not())
                    on(jumpEvent).go(idle).ifCond(inputLockedCondition.not())
                    on(moveEvent).go(idle).ifCond(inputLockedCondition.not())
                    on(tickEvent).go(idle).ifCond(abilityIdleCondition)
                }
                node("spirit_of_fight:$tag.special.combo.2") {
                    on(dodgeEvent).go("spirit_of_fight:$tag.$wield.dodge").ifCond(inputLockedCondition.not())
                    on(attackEvent).go("spirit_of_fight:$tag.$wield.combo.2").ifCond(inputLockedCondition.not())
                    on(jumpEvent).go(idle).ifCond(inputLockedCondition.not())
                    on(moveEvent).go(idle).ifCond(inputLockedCondition.not())
                    on(tickEvent).go(idle).ifCond(abilityIdleCondition)
                }
                // From the last special step, Attack goes to combo.3, which ends both chains.
                node("spirit_of_fight:$tag.special.combo.3") {
                    on(dodgeEvent).go("spirit_of_fight:$tag.$wield.dodge").ifCond(inputLockedCondition.not())
                    on(attackEvent).go("spirit_of_fight:$tag.$wield.combo.3").ifCond(inputLockedCondition.not())
                    on(jumpEvent).go(idle).ifCond(inputLockedCondition.not())
                    on(moveEvent).go(idle).ifCond(inputLockedCondition.not())
                    on(tickEvent).go(idle).ifCond(abilityIdleCondition)
                }
                // special.jump and the sprint node both route SpecialAttack into special.combo.1
                // and Attack into combo.1.
                node("spirit_of_fight:$tag.special.jump") {
                    on(attackEvent).go("spirit_of_fight:$tag.$wield.combo.1").ifCond(inputLockedCondition.not())
                    on(specialAttackEvent).go("spirit_of_fight:$tag.special.combo.1").ifCond(inputLockedCondition.not())
                    on(jumpEvent).go(idle).ifCond(inputLockedCondition.not())
                    on(moveEvent).go(idle).ifCond(inputLockedCondition.not())
                    on(tickEvent).go(idle).ifCond(abilityIdleCondition)
                }
                node("spirit_of_fight:$tag.$wield.sprint") {
                    on(attackEvent).go("spirit_of_fight:$tag.$wield.combo.1").ifCond(inputLockedCondition.not())
                    on(specialAttackEvent).go("spirit_of_fight:$tag.special.combo.1").ifCond(inputLockedCondition.not())
                    on(jumpEvent).go(idle).ifCond(inputLockedCondition.not())
                    on(moveEvent).go(idle).ifCond(inputLockedCondition.not())
                    on(tickEvent).go(idle).ifCond(abilityIdleCondition)
                }
                // From dodge, SpecialAttack restarts the special chain at step 1. Jump targets the
                // enclosing wield.default node, while Move and Tick target default.idle.
                node("spirit_of_fight:$tag.$wield.dodge") {
                    if (pDodge) on(dodgeEvent).go("spirit_of_fight:$tag.$wield.dodge.pos").ifCond(pDodgeCondition)
                    on(attackEvent).go("spirit_of_fight:$tag.$wield.combo.1").ifCond(inputLockedCondition.not())
                    on(specialAttackEvent).go("spirit_of_fight:$tag.special.combo.1").ifCond(inputLockedCondition.not())
                    on(jumpEvent).go("wield.$opp").ifCond(inputLockedCondition.not())
                    on(moveEvent).go(idle).ifCond(inputLockedCondition.not())
                    on(tickEvent).go(idle).ifCond(abilityIdleCondition)
                }
                if (pDodge) {
                    node("spirit_of_fight:$tag.$wield.dodge.pos") {
                        on(attackEvent).go("spirit_of_fight:$tag.$wield.combo.1").ifCond(inputLockedCondition.not())
                        on(specialAttackEvent).go("spirit_of_fight:$tag.special.combo.1").ifCond(inputLockedCondition.not())
                        on(jumpEvent).go("wield.$opp").ifCond(inputLockedCondition.not())
                        on(moveEvent).go(idle).ifCond(inputLockedCondition.not())
                        on(tickEvent).go(idle).ifCond(abilityIdleCondition)
                    }
                }
            }
        }))
    }

    /**
     * Builds the simplest single-wield graph: the same idle, three-step chain, jump, sprint and
     * dodge nodes as addWithSwitch, but no dodge.pos. No node in this graph has a SpecialAttack
     * transition, so that event fires nothing here.
     */
    fun addWithoutSpecial(tag: String, switch: Boolean) {
        add(id(tag), ComboGraph(stateMachineGraph {
            initialNode("wield.default") {
                val wield = "default"
                val opp = "default"
                val idle = "$wield.idle"
                // Idle offers only Dodge and the three Attack entries, in the same narrow-first
                // order as the other builders.
                initialNode(idle) {
                    on(dodgeEvent).go("spirit_of_fight:$tag.$wield.dodge").ifCond(inputLockedCondition.not())
                    on(attackEvent).go("spirit_of_fight:$tag.$wield.jump").ifCond(inputLockedCondition.not().and(jumpCondition))
                    on(attackEvent).go("spirit_of_fight:$tag.$wield.sprint").ifCond(inputLockedCondition.not().and(sprintCondition))
                    on(attackEvent).go("spirit_of_fight:$tag.$wield.combo.1").ifCond(inputLockedCondition.not())
                }
                node("spirit_of_fight:$tag.$wield.combo.1") {
                    on(dodgeEvent).go("spirit_of_fight:$tag.$wield.dodge").ifCond(inputLockedCondition.not())
                    on(attackEvent).go("spirit_of_fight:$tag.$wield.combo.2").ifCond(inputLockedCondition.not())
                    on(jumpEvent).go(idle).ifCond(inputLockedCondition.not())
                    on(moveEvent).go(idle).ifCond(inputLockedCondition.not())
                    on(tickEvent).go(idle).ifCond(abilityIdleCondition)
                }
                node("spirit_of_fight:$tag.$wield.combo.2") {
                    on(dodgeEvent).go("spirit_of_fight:$tag.$wield.dodge").ifCond(inputLockedCondition.not())
                    on(attackEvent).go("spirit_of_fight:$tag.$wield.combo.3").ifCond(inputLockedCondition.not())
                    on(jumpEvent).go(idle).ifCond(inputLockedCondition.not())
                    on(moveEvent).go(idle).ifCond(inputLockedCondition.not())
                    on(tickEvent).go(idle).ifCond(abilityIdleCondition)
                }
                // combo.3 has no Attack transition, so the chain ends after three steps.
                node("spirit_of_fight:$tag.$wield.combo.3") {
                    on(dodgeEvent).go("spirit_of_fight:$tag.$wield.dodge").ifCond(inputLockedCondition.not())
                    on(jumpEvent).go(idle).ifCond(inputLockedCondition.not())
                    on(moveEvent).go(idle).ifCond(inputLockedCondition.not())
                    on(tickEvent).go(idle).ifCond(abilityIdleCondition)
                }
                node("spirit_of_fight:$tag.$wield.jump") {
                    on(attackEvent).go("spirit_of_fight:$tag.$wield.combo.1").ifCond(inputLockedCondition.not())
                    on(jumpEvent).go(idle).ifCond(inputLockedCondition.not())
                    on(moveEvent).go(idle).ifCond(inputLockedCondition.not())
                    on(tickEvent).go(idle).ifCond(abilityIdleCondition)
                }
                node("spirit_of_fight:$tag.$wield.sprint") {
                    on(attackEvent).go("spirit_of_fight:$tag.$wield.combo.1").ifCond(inputLockedCondition.not())
                    on(jumpEvent).go(idle).ifCond(inputLockedCondition.not())
                    on(moveEvent).go(idle).ifCond(inputLockedCondition.not())
                    on(tickEvent).go(idle).ifCond(abilityIdleCondition)
                }
                node("spirit_of_fight:$tag.$wield.dodge") {
                    on(attackEvent).go("spirit_of_fight:$tag.$wield.combo.1").ifCond(inputLockedCondition.not())
                    // As in the other builders, Jump from dodge targets the enclosing
                    // wield.default node, while Move and Tick go to default.idle.
                    on(jumpEvent).go("wield.$opp").ifCond(inputLockedCondition.not())
                    on(moveEvent).go(idle).ifCond(inputLockedCondition.not())
                    on(tickEvent).go(idle).ifCond(abilityIdleCondition)
                }
            }
        }))
    }

    /**
     * Builds a Root node holding two wield sub-states, wield.default (initial) and wield.special,
     * both produced by the local wieldNode with the wield and opp roles swapped. Each sub-state
     * gets its own idle, chain, jump, sprint, switch and dodge nodes, and every name includes the
     * wield so the two sets do not collide. Idle ticks across to the other wield when oppCond
     * holds and input is unlocked, so while idle the active wield follows the special-wield tag.
     */
    fun addCommon(tag: String, switch: Boolean, pDodge: Boolean = false) {
        add(id(tag), ComboGraph(stateMachineGraph {
            initialNode("Root") {
                // Local builder called twice below. oppCond is the condition under which this
                // wield's idle hands over to wield.$opp, and initial marks which sub-state Root
                // starts in.
                fun wieldNode(wield: String, opp: String, oppCond: StateCondition, initial: Boolean = false) {
                    node("wield.$wield", initial = initial) {
                        // Idle names differ per wield (default.idle and special.idle), so each
                        // idle target inside a subtree refers to that subtree's own idle.
                        val idle = "$wield.idle"
                        initialNode(idle) {
                            on(dodgeEvent).go("spirit_of_fight:$tag.$wield.dodge").ifCond(inputLockedCondition.not())
                            on(attackEvent).go("spirit_of_fight:$tag.$wield.jump").ifCond(inputLockedCondition.not().and(jumpCondition))
                            on(attackEvent).go("spirit_of_fight:$tag.$wield.sprint").ifCond(inputLockedCondition.not().and(sprintCondition))
                            on(attackEvent).go("spirit_of_fight:$tag.$wield.combo.1").ifCond(inputLockedCondition.not())
                            on(specialAttackEvent).go("spirit_of_fight:$tag.$wield.switch").ifCond(inputLockedCondition.not())
                            // Automatic wield change. For the default wield oppCond is the
                            // special-wield condition, and for the special wield it is the
                            // negation, so the active idle leaves only when the tag state
                            // disagrees with it.
                            on(tickEvent).go("wield.$opp").ifCond(oppCond.and(inputLockedCondition.not()))
                        }
                        node("spirit_of_fight:$tag.$wield.combo.1") {
                            on(dodgeEvent).go("spirit_of_fight:$tag.$wield.dodge").ifCond(inputLockedCondition.not())
                            on(attackEvent).go("spirit_of_fight:$tag.$wield.combo.2").ifCond(inputLockedCondition.not())
                            on(specialAttackEvent).go("spirit_of_fight:$tag.$wield.switch").ifCond(inputLockedCondition.not())
                            on(jumpEvent).go(idle).ifCond(inputLockedCondition.not())
                            on(moveEvent).go(idle).ifCond(inputLockedCondition.not())
                            on(tickEvent).go(idle).ifCond(abilityIdleCondition)
                        }
                        node("spirit_of_fight:$tag.$wield.combo.2") {
                            on(dodgeEvent).go("spirit_of_fight:$tag.$wield.dodge").ifCond(inputLockedCondition.not())
                            on(attackEvent).go("spirit_of_fight:$tag.$wield.combo.3").ifCond(inputLockedCondition.not())
                            on(specialAttackEvent).go("spirit_of_fight:$tag.$wield.switch").ifCond(inputLockedCondition.not())
                            on(jumpEvent).go(idle).ifCond(inputLockedCondition.not())
                            on(moveEvent).go(idle).ifCond(inputLockedCondition.not())
                            on(tickEvent).go(idle).ifCond(abilityIdleCondition)
                        }
                        node("spirit_of_fight:$tag.$wield.combo.3") {
                            on(dodgeEvent).go("spirit_of_fight:$tag.$wield.dodge").ifCond(inputLockedCondition.not())
                            on(specialAttackEvent).go("spirit_of_fight:$tag.$wield.switch").ifCond(inputLockedCondition.not())
                            on(jumpEvent).go(idle).ifCond(inputLockedCondition.not())
                            on(moveEvent).go(idle).ifCond(inputLockedCondition.not())
                            on(tickEvent).go(idle).ifCond(abilityIdleCondition)
                        }
                        node("spirit_of_fight:$tag.$wield.jump") {
                            on(attackEvent).go("spirit_of_fight:$tag.$wield.combo.1").ifCond(inputLockedCondition.not())
                            on(specialAttackEvent).go("spirit_of_fight:$tag.$wield.switch").ifCond(inputLockedCondition.not())
                            on(jumpEvent).go(idle).ifCond(inputLockedCondition.not())
                            on(moveEvent).go(idle).ifCond(inputLockedCondition.not())
                            on(tickEvent).go(idle).ifCond(abilityIdleCondition)
                        }
                        node("spirit_of_fight:$tag.$wield.sprint") {
                            on(attackEvent).go("spirit_of_fight:$tag.$wield.combo.1").ifCond(inputLockedCondition.not())
                            on(specialAttackEvent).go("spirit_of_fight:$tag.$wield.switch").ifCond(inputLockedCondition.not())
                            on(jumpEvent).go(idle).ifCond(inputLockedCondition.not())
                            on(moveEvent).go(idle).ifCond(inputLockedCondition.not())
                            on(tickEvent).go(idle).ifCond(abilityIdleCondition)
                        }
                        node("spirit_of_fight:$tag.$wield.switch") {
                            // For hammer (switch = false), the switch node forwards to the other
                            // wield. From wield default, Dodge targets
                            // spirit_of_fight:hammer.special.dodge, Attack targets
                            // spirit_of_fight:hammer.special.combo.1, and Jump, Move or Tick
                            // target wield.special.
                            on(dodgeEvent).go("spirit_of_fight:$tag.${if (switch) wield else opp}.dodge").ifCond(inputLockedCondition.not())
                            // switch.success additionally needs the fight-spirit condition with
                            // 100, built fresh through hasFSCondition for each wield.
                            if (switch) on(specialAttackEvent).go("spirit_of_fight:$tag.$wield.switch.success").ifCond(inputLockedCondition.not().and(hasFSCondition(100)))
                            on(attackEvent).go("spirit_of_fight:$tag.${if (switch) wield else opp}.combo.1").ifCond(inputLockedCondition.not())
                            on(jumpEvent).go(if (switch) idle else "wield.$opp").ifCond(inputLockedCondition.not())
                            on(moveEvent).go(if (switch) idle else "wield.$opp").ifCond(inputLockedCondition.not())
                            on(tickEvent).go(if (switch) idle else "wield.$opp").ifCond(abilityIdleCondition)
                        }
                        if (switch) {
                            // switch.success is declared only when switch is true. Every exit from
                            // it leads to the other wield's dodge or combo.1 node, or to its wield
                            // node.
                            node("spirit_of_fight:$tag.$wield.switch.success") {
                                on(dodgeEvent).go("spirit_of_fight:$tag.$opp.dodge").ifCond(inputLockedCondition.not())
                                on(attackEvent).go("spirit_of_fight:$tag.$opp.combo.1").ifCond(inputLockedCondition.not())
                                on(jumpEvent).go("wield.$opp").ifCond(inputLockedCondition.not())
                                on(moveEvent).go("wield.$opp").ifCond(inputLockedCondition.not())
                                on(tickEvent).go("wield.$opp").ifCond(abilityIdleCondition)
                            }
                        }
                        node("spirit_of_fight:$tag.$wield.dodge") {
                            if (pDodge) on(dodgeEvent).go("spirit_of_fight:$tag.$wield.dodge.pos").ifCond(pDodgeCondition)
                            on(attackEvent).go("spirit_of_fight:$tag.$wield.combo.1").ifCond(inputLockedCondition.not())
                            on(specialAttackEvent).go("spirit_of_fight:$tag.$wield.switch").ifCond(inputLockedCondition.not())
                            // Jump from dodge goes to the other wield's node, not this wield's
                            // idle. Move and Tick stay within this wield.
                            on(jumpEvent).go("wield.$opp").ifCond(inputLockedCondition.not())
                            on(moveEvent).go(idle).ifCond(inputLockedCondition.not())
                            on(tickEvent).go(idle).ifCond(abilityIdleCondition)
                        }
                        if (pDodge) {
                            node("spirit_of_fight:$tag.$wield.dodge.pos") {
                                on(attackEvent).go("spirit_of_fight:$tag.$wield.combo.1").ifCond(inputLockedCondition.not())
                                on(specialAttackEvent).go("spirit_of_fight:$tag.$wield.switch").ifCond(inputLockedCondition.not())
                                on(jumpEvent).go("wield.$opp").ifCond(inputLockedCondition.not())
                                on(moveEvent).go(idle).ifCond(inputLockedCondition.not())
                                on(tickEvent).go(idle).ifCond(abilityIdleCondition)
                            }
                        }
                    }
                }
                // Adds the two sub-states to Root. The default wield starts active and moves to
                // special when the special-wield tag condition holds, and the special wield moves
                // back when it does not.
                wieldNode("default", "special", specialWieldCondition, initial = true)
                wieldNode("special", "default", specialWieldCondition.not())
            }
        }))
    }

    /**
     * Uses the same two-wield layout as addCommon, with initial reused to shape each wield. The
     * default wield (initial = true) has no jump or sprint attacks and gets a four-step chain. The
     * special wield keeps jump and sprint and a three-step chain. The switch node always hands
     * over to the other wield, and no switch.success or dodge.pos nodes exist.
     */
    private fun bow(tag: String) {
        add(id(tag), ComboGraph(stateMachineGraph {
            initialNode("Root") {
                // initial does double duty: it selects the wield Root starts in and decides which
                // nodes and transitions this wield gets.
                fun wieldNode(wield: String, opp: String, oppCond: StateCondition, initial: Boolean = false) {
                    node("wield.$wield", initial = initial) {
                        val idle = "$wield.idle"
                        initialNode(idle) {
                            on(dodgeEvent).go("spirit_of_fight:$tag.$wield.dodge").ifCond(inputLockedCondition.not())
                            // Only the non-initial (special) wield routes jump and sprint attacks
                            // to their own nodes. In the default wield, every unlocked Attack from
                            // idle goes to combo.1.
                            if (!initial) on(attackEvent).go("spirit_of_fight:$tag.$wield.jump").ifCond(inputLockedCondition.not().and(jumpCondition))
                            if (!initial) on(attackEvent).go("spirit_of_fight:$tag.$wield.sprint").ifCond(inputLockedCondition.not().and(sprintCondition))
                            on(attackEvent).go("spirit_of_fight:$tag.$wield.combo.1").ifCond(inputLockedCondition.not())
                            on(specialAttackEvent).go("spirit_of_fight:$tag.$wield.switch").ifCond(inputLockedCondition.not())
                            on(tickEvent).go("wield.$opp").ifCond(oppCond.and(inputLockedCondition.not()))
                        }
                        node("spirit_of_fight:$tag.$wield.combo.1") {
                            on(dodgeEvent).go("spirit_of_fight:$tag.$wield.dodge").ifCond(inputLockedCondition.not())
                            on(attackEvent).go("spirit_of_fight:$tag.$wield.combo.2").ifCond(inputLockedCondition.not())
                            on(specialAttackEvent).go("spirit_of_fight:$tag.$wield.switch").ifCond(inputLockedCondition.not())
                            on(jumpEvent).go(idle).ifCond(inputLockedCondition.not())
                            on(moveEvent).go(idle).ifCond(inputLockedCondition.not())
                            on(tickEvent).go(idle).ifCond(abilityIdleCondition)
                        }
                        node("spirit_of_fight:$tag.$wield.combo.2") {
                            on(dodgeEvent).go("spirit_of_fight:$tag.$wield.dodge").ifCond(inputLockedCondition.not())
                            on(attackEvent).go("spirit_of_fight:$tag.$wield.combo.3").ifCond(inputLockedCondition.not())
                            on(specialAttackEvent).go("spirit_of_fight:$tag.$wield.switch").ifCond(inputLockedCondition.not())
                            on(jumpEvent).go(idle).ifCond(inputLockedCondition.not())
                            on(moveEvent).go(idle).ifCond(inputLockedCondition.not())
                            on(tickEvent).go(idle).ifCond(abilityIdleCondition)
                        }
                        // The initial wield extends the chain: its combo.3 accepts Attack into
                        // combo.4.
                        if (initial) {
                            node("spirit_of_fight:$tag.$wield.combo.3") {
                                on(dodgeEvent).go("spirit_of_fight:$tag.$wield.dodge").ifCond(inputLockedCondition.not())
                                on(attackEvent).go("spirit_of_fight:$tag.$wield.combo.4").ifCond(inputLockedCondition.not())
                                on(specialAttackEvent).go("spirit_of_fight:$tag.$wield.switch").ifCond(inputLockedCondition.not())
                                on(jumpEvent).go(idle).ifCond(inputLockedCondition.not())
                                on(moveEvent).go(idle).ifCond(inputLockedCondition.not())
                                on(tickEvent).go(idle).ifCond(abilityIdleCondition)
                            }
                            // combo.4 ends the default bow chain and has no Attack exit.
                            node("spirit_of_fight:$tag.$wield.combo.4") {
                                on(dodgeEvent).go("spirit_of_fight:$tag.$wield.dodge").ifCond(inputLockedCondition.not())
                                on(specialAttackEvent).go("spirit_of_fight:$tag.$wield.switch").ifCond(inputLockedCondition.not())
                                on(jumpEvent).go(idle).ifCond(inputLockedCondition.not())
                                on(moveEvent).go(idle).ifCond(inputLockedCondition.not())
                                on(tickEvent).go(idle).ifCond(abilityIdleCondition)
                            }
                        } else {
                            // The special wield's combo.3 ends its chain with no Attack exit.
                            node("spirit_of_fight:$tag.$wield.combo.3") {
                                on(dodgeEvent).go("spirit_of_fight:$tag.$wield.dodge").ifCond(inputLockedCondition.not())
                                on(specialAttackEvent).go("spirit_of_fight:$tag.$wield.switch").ifCond(inputLockedCondition.not())
                                on(jumpEvent).go(idle).ifCond(inputLockedCondition.not())
                                on(moveEvent).go(idle).ifCond(inputLockedCondition.not())
                                on(tickEvent).go(idle).ifCond(abilityIdleCondition)
                            }
                        }
                        // Jump and sprint nodes exist only for the special wield, matching the
                        // idle transitions that target them.
                        if (!initial) {
                            node("spirit_of_fight:$tag.$wield.jump") {
                                on(attackEvent).go("spirit_of_fight:$tag.$wield.combo.1").ifCond(inputLockedCondition.not())
                                on(specialAttackEvent).go("spirit_of_fight:$tag.$wield.switch").ifCond(inputLockedCondition.not())
                                on(jumpEvent).go(idle).ifCond(inputLockedCondition.not())
                                on(moveEvent).go(idle).ifCond(inputLockedCondition.not())
                                on(tickEvent).go(idle).ifCond(abilityIdleCondition)
                            }
                            node("spirit_of_fight:$tag.$wield.sprint") {
                                on(attackEvent).go("spirit_of_fight:$tag.$wield.combo.1").ifCond(inputLockedCondition.not())
                                on(specialAttackEvent).go("spirit_of_fight:$tag.$wield.switch").ifCond(inputLockedCondition.not())
                                on(jumpEvent).go(idle).ifCond(inputLockedCondition.not())
                                on(moveEvent).go(idle).ifCond(inputLockedCondition.not())
                                on(tickEvent).go(idle).ifCond(abilityIdleCondition)
                            }
                        }
                        // The switch node always hands over and has no second SpecialAttack or
                        // fight-spirit check. For bow in the default wield, Attack goes to
                        // spirit_of_fight:bow.special.combo.1, and Jump, Move or Tick go to
                        // wield.special.
                        node("spirit_of_fight:$tag.$wield.switch") {
                            on(dodgeEvent).go("spirit_of_fight:$tag.$opp.dodge").ifCond(inputLockedCondition.not())
                            on(attackEvent).go("spirit_of_fight:$tag.$opp.combo.1").ifCond(inputLockedCondition.not())
                            on(jumpEvent).go("wield.$opp").ifCond(inputLockedCondition.not())
                            on(moveEvent).go("wield.$opp").ifCond(inputLockedCondition.not())
                            on(tickEvent).go("wield.$opp").ifCond(abilityIdleCondition)
                        }
                        // Dodge has no pDodge branch in this graph. Jump again targets the other
                        // wield's node, while Move and Tick return to this wield's idle.
                        node("spirit_of_fight:$tag.$wield.dodge") {
                            on(attackEvent).go("spirit_of_fight:$tag.$wield.combo.1").ifCond(inputLockedCondition.not())
                            on(specialAttackEvent).go("spirit_of_fight:$tag.$wield.switch").ifCond(inputLockedCondition.not())
                            on(jumpEvent).go("wield.$opp").ifCond(inputLockedCondition.not())
                            on(moveEvent).go(idle).ifCond(inputLockedCondition.not())
                            on(tickEvent).go(idle).ifCond(abilityIdleCondition)
                        }
                    }
                }
                // The default bow wield starts active. The idle Tick transitions swap between the
                // two wields as the special-wield tag condition changes.
                wieldNode("default", "special", specialWieldCondition, initial = true)
                wieldNode("special", "default", specialWieldCondition.not())
            }
        }))
    }

}
