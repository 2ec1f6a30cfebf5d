package cn.tallenia.spirit_of_fight.poise_system

object SOFHitTypes {

    const val LIGHT_CHOP = "light_chop"

    /**
     * Hit animation names, each with the hit type that plays it.
     */
    val HIT_ANIM_NAMES = mapOf("hit.$LIGHT_CHOP" to LIGHT_CHOP)

}
