/*
 * Defines a typed key, named hurt_action, for a no-argument callback.
 */
package cn.tallenia.spirit_of_fight.registry.common

import cn.tallenia.spark_core.util.Key

object SOFHurtDatas {

    val HURT_ACTION = Key<() -> Unit>("hurt_action")

}
