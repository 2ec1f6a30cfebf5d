/*
 * Draws a camera-facing lock-on marker half a block above LockOnController's current target, and
 * nothing when no target is bound. The pose is moved to the target, rotated by the camera rotation
 * so the quad faces the viewer, and scaled down. The texture's V range then selects one frame of
 * an animated sprite sheet based on the target's tick count. tick and physTick do nothing.
 */
package cn.tallenia.spirit_of_fight.lock_on

import cn.tallenia.spark_core.physics.level.PhysicsLevel
import cn.tallenia.spark_core.visual_effect.VisualEffectRenderer
import com.mojang.blaze3d.vertex.PoseStack
import java.awt.Color
import net.minecraft.client.Minecraft
import net.minecraft.client.renderer.LightTexture
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.client.renderer.RenderType
import net.minecraft.client.renderer.texture.OverlayTexture
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.phys.Vec3

class LockOnRenderer: VisualEffectRenderer() {

    companion object {
        val LOCK_ON_TEXTURE = ResourceLocation.fromNamespaceAndPath("spirit_of_fight", "textures/particle/lock_on.png")
    }

    override fun tick() {

    }

    override fun physTick(physLevel: PhysicsLevel) {}

    override fun render(mc: Minecraft, camPos: Vec3, poseStack: PoseStack, bufferSource: MultiBufferSource, pPartialTick: Float) {
        val target = LockOnController.getTarget() ?: return
        // Interpolated with the partial tick so the marker moves smoothly between game ticks.
        val pos = target.getPosition(pPartialTick).add(0.0, target.boundingBox.ysize + .5, 0.0)

        poseStack.pushPose()

        poseStack.translate(pos.x - camPos.x, pos.y - camPos.y, pos.z - camPos.z)

        val camera = mc.gameRenderer.mainCamera
        poseStack.mulPose(camera.rotation())
        val scale = 0.25f
        // Mirrors X and Y after the camera rotation. With s = 0.5 the quad spans 1 unit, which
        // comes to 0.25 blocks across.
        poseStack.scale(-scale, -scale, scale)

        // Vertical sprite sheet of 9 frames, each shown for 2 ticks
        val frames = 9
        // Example: tickCount 50 gives 50 % 18 = 14, then 14 / 2 = 7, so V runs from 7/9 to 8/9.
        val currentFrame = target.tickCount % (frames * 2) / 2
        val vSize = 1.0f / frames

        val u0 = 0.0f
        val u1 = 1.0f
        val v0 = currentFrame * vSize
        val v1 = v0 + vSize

        // The vertices use full-bright light and a white color, so the texture is drawn unshaded
        // regardless of the light level.
        val consumer = bufferSource.getBuffer(RenderType.entityCutout(LOCK_ON_TEXTURE))
        val matrix = poseStack.last().pose()

        val s = 0.5f
        consumer.addVertex(matrix, -s, -s, 0f).setUv(u0, v0).setOverlay(OverlayTexture.NO_OVERLAY).setColor(Color.WHITE.rgb).setLight(LightTexture.FULL_BRIGHT).setNormal(0f, 1f, 0f)
        consumer.addVertex(matrix, s, -s, 0f).setUv(u1, v0).setOverlay(OverlayTexture.NO_OVERLAY).setColor(Color.WHITE.rgb).setLight(LightTexture.FULL_BRIGHT).setNormal(0f, 1f, 0f)
        consumer.addVertex(matrix, s, s, 0f).setUv(u1, v1).setOverlay(OverlayTexture.NO_OVERLAY).setColor(Color.WHITE.rgb).setLight(LightTexture.FULL_BRIGHT).setNormal(0f, 1f, 0f)
        consumer.addVertex(matrix, -s, s, 0f).setUv(u0, v1).setOverlay(OverlayTexture.NO_OVERLAY).setColor(Color.WHITE.rgb).setLight(LightTexture.FULL_BRIGHT).setNormal(0f, 1f, 0f)

        // Restores the pose so this marker's transforms don't leak into other renderers sharing
        // the stack.
        poseStack.popPose()
    }

}
