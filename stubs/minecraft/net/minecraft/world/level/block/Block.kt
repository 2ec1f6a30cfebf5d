// Stand-in for Minecraft: blocks.
package net.minecraft.world.level.block

open class Block
