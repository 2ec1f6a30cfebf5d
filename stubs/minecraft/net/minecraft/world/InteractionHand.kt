// Stand-in for Minecraft: hands.
package net.minecraft.world

enum class InteractionHand { MAIN_HAND, OFF_HAND }
