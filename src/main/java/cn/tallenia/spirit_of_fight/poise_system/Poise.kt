package cn.tallenia.spirit_of_fight.poise_system

/**
 * The poise damage an entity has taken since its poise last ran out.
 */
class Poise(var damage: Int = 0) {
    override fun toString() = "damage $damage"
}
