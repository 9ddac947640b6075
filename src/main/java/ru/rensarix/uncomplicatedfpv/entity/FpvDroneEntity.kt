/*
 * Defines an FPV drone on the addon drone base that, after losing signal, falls under its own
 * gravity on the server and crashes on contact. The update clears a fire request the drone cannot
 * carry out. It prepares the fall before the parent update and applies it afterward. failsafeTicks
 * counts the lost-signal ticks between these steps, and the lost-state hooks reset it. A crash
 * calls destroy() when a listed rocket or shell with ammo is attached; otherwise it sets off a
 * small blast and removes the drone.
 */
package ru.rensarix.uncomplicatedfpv.entity

import com.atsuishio.superbwarfare.entity.vehicle.DroneEntity
import net.minecraft.nbt.CompoundTag
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.entity.EntityType
import net.minecraft.world.level.Level
import ru.rensarix.uncomplicatedfpv.UncomplicatedFpv
import ru.rensarix.uncomplicatedfpv.compat.SbwVehicleCompat

class FpvDroneEntity(
    type: EntityType<out DroneEntity>,
    level: Level,
) : AddonDroneEntity(type, level) {
    /**
     * Consecutive lost-signal ticks; reset to zero on any tick with signal and on entering or
     * leaving the lost state.
     */
    private var failsafeTicks = 0

    override fun getModelResource(): ResourceLocation =
        UncomplicatedFpv.id("geo/fpv_drone.geo.json")

    override fun getTextureResource(): ResourceLocation =
        UncomplicatedFpv.id("textures/entity/fpv_drone.png")

    override fun getMaxHealth(): Float = MAX_HEALTH

    override fun m_7378_(compound: CompoundTag) {
        // After the parent restores saved data, health is clamped through SbwVehicleCompat against
        // a maximum of 0.1.
        super.m_7378_(compound)
        SbwVehicleCompat.clampHealth(this)
    }

    override fun getAllowedAttachments(): Set<String> =
        ALLOWED_ATTACHMENTS

    override fun m_6075_() {
        // Server side only: a fire request is dropped unless a listed payload with ammo loaded is
        // attached.
        if (!m_9236_().f_46443_ && getFire() && !canDetonateNow()) {
            setFire(false)
        }
        // The fall is prepared before the parent update runs, but only while not firing.
        if (!m_9236_().f_46443_ && isSignalLost() && !getFire()) {
            prepareFailsafeTick()
        }

        super.m_6075_()
        // Stops if the parent update removed the entity.
        if (m_213877_()) return

        if (!m_9236_().f_46443_ && isSignalLost()) {
            failsafeTicks++
            applyFailsafeFall()
            // The counter must exceed 6, so on ticks 1 to 6 the drone only falls and the earliest
            // crash is on tick 7.
            if (shouldCrashFromFailsafe()) {
                crashFromFailsafe()
            }
        } else {
            failsafeTicks = 0
        }
    }

    override fun enterSignalLostState(controller: ServerPlayer?): Boolean {
        failsafeTicks = 0
        handleSignalLoss(controller)
        prepareFailsafeTick()
        return false
    }

    override fun tickSignalLostState(controller: ServerPlayer?) {
        prepareFailsafeTick()
    }

    override fun exitSignalLostState(controller: ServerPlayer?) {
        failsafeTicks = 0
    }

    private fun prepareFailsafeTick() {
        prepareSignalLostFallTick()
    }

    private fun applyFailsafeFall() {
        applySignalLostFall(FAILSAFE_GRAVITY, FAILSAFE_AIR_DRAG, MAX_FAILSAFE_FALL_SPEED)
    }

    private fun shouldCrashFromFailsafe(): Boolean {
        return failsafeTicks > MIN_FAILSAFE_CRASH_TICKS &&
            (f_19862_ || f_19863_ || m_20096_())
    }

    private fun crashFromFailsafe() {
        // An armed drone goes through destroy(). An unarmed one clears the link, makes a blast of
        // radius 1.25 and damage 3, then is removed.
        if (hasExplosivePayload()) {
            destroy()
            return
        }

        handleSignalLoss(null)
        createCustomExplosion()
            .radius(1.25f)
            .damage(3f)
            .explode()
        m_146870_()
    }

    private fun hasExplosivePayload(): Boolean {
        val attachment = currentAttachedItem()
        if (attachment != null && !attachment.m_41619_() && getItemId(attachment) in ALLOWED_ATTACHMENTS && hasAmmoLoaded()) {
            return true
        }

        // Fall back to the synced display id, matching either the full id or its path part
        val display = getDisplayEntityAccessor()?.let { f_19804_.m_135370_(it) }.orEmpty()
        // For example, substringAfter(':') turns superbwarfare:mortar_shell into mortar_shell, so
        // any display id containing that path counts.
        return hasAmmoLoaded() && (display in ALLOWED_ATTACHMENTS || ALLOWED_ATTACHMENTS.any { display.contains(it.substringAfter(':')) })
    }

    private fun canDetonateNow(): Boolean {
        val attachment = currentAttachedItem()
        // When a listed item is attached, only the ammo count decides. Otherwise the display id
        // check below decides.
        if (attachment != null && !attachment.m_41619_() && getItemId(attachment) in ALLOWED_ATTACHMENTS) {
            return hasAmmoLoaded()
        }

        val display = getDisplayEntityAccessor()?.let { f_19804_.m_135370_(it) }.orEmpty()
        return hasAmmoLoaded() && (display in ALLOWED_ATTACHMENTS || ALLOWED_ATTACHMENTS.any { display.contains(it.substringAfter(':')) })
    }

    private fun hasAmmoLoaded(): Boolean {
        // Without an ammo accessor, ammo counts as not loaded.
        val accessor = getAmmoAccessor() ?: return false
        return f_19804_.m_135370_(accessor) > 0
    }

    companion object {
        private const val FAILSAFE_GRAVITY = 0.08
        private const val FAILSAFE_AIR_DRAG = 0.995
        private const val MAX_FAILSAFE_FALL_SPEED = 0.4
        private const val MIN_FAILSAFE_CRASH_TICKS = 6
        private const val MAX_HEALTH = 0.1f
        /**
         * Full item ids. The display fallback also matches the path after the colon.
         */
        private val ALLOWED_ATTACHMENTS = setOf(
            "superbwarfare:rpg_rocket_standard",
            "superbwarfare:rpg_rocket_tbg",
            "superbwarfare:mortar_shell",
        )
    }
}
