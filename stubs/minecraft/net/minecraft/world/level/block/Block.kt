// Stand-in for Minecraft: blocks (only named by block tags).
package net.minecraft.world.level.block

open class Block
