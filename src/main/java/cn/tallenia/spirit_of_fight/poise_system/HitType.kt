package cn.tallenia.spirit_of_fight.poise_system

/**
 * A kind of hit: its name picks the hit animation, its poise damage wears the target's poise down.
 */
data class HitType(val name: String, val poiseDamage: Int, val level: Int)
