// Stand-in for Minecraft: the two hands.
package net.minecraft.world

enum class InteractionHand { MAIN_HAND, OFF_HAND }
