/*
 * Holds gameplay tags for input locks and behavior states, each built once from a dotted name when
 * the object is first accessed.
 */
package cn.tallenia.spirit_of_fight.registry.common

import cn.tallenia.spark_core.gas.toGameplayTag

object SOFGameplayTags {

    //region 输入
    val INPUT_LOCK_BUFFER = "State.Input.Lock.Buffer".toGameplayTag()
    val INPUT_LOCK_MOVE = "State.Input.Lock.Move".toGameplayTag()
    val INPUT_LOCK_CAMERA = "State.Input.Lock.Camera".toGameplayTag()
    //endregion

    //region 行为
    val SOLID = "State.Solid".toGameplayTag()
    val JUMPING = "State.Jump".toGameplayTag()
    val ATTACKING = "State.Attack".toGameplayTag()
    val DODGING = "State.Dodge".toGameplayTag()
    /**
     * The name State.Dodge.Precise extends State.Dodge by one segment, and the success tag extends
     * it by one more.
     */
    val PRECISE_DODGING = "State.Dodge.Precise".toGameplayTag()
    val PRECISE_DODGING_SUCCESS = "State.Dodge.Precise.Success".toGameplayTag()
    /**
     * P_DODGE's name is State.PDodge, a separate name that does not begin with State.Dodge.
     */
    val P_DODGE = "State.PDodge".toGameplayTag()
    val GP = "State.GP".toGameplayTag()
    val HITTING = "State.Hitting".toGameplayTag()
    //endregion

}
