// Stand-in for Minecraft: a screen (only a title: nothing is drawn).
package net.minecraft.client.gui.screens

import net.minecraft.network.chat.Component

open class Screen(val title: Component)
