// Stand-in for Minecraft: screens.
package net.minecraft.client.gui.screens

open class Screen
