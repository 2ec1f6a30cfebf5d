// Stand-in for Minecraft: the direction a packet travels.
package net.minecraft.network.protocol

enum class PacketFlow { SERVERBOUND, CLIENTBOUND }
