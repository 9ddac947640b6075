/*
 * Builds the shared base for the addon's drones on top of SuperbWarfare's DroneEntity. It tracks
 * which player is remote-controlling the drone, where that operator stood and how good the signal
 * is, and it mirrors those values into six extra synced entity data entries. Each call to m_6075_
 * on a ServerLevel checks whether the controller holds a linked, in-use monitor for this drone. It
 * then opens or closes a ControlSession, refreshes signal quality and runs the signal-lost
 * transition through overridable hooks. The interaction handler m_6096_ routes energy top-ups,
 * monitor linking, empty-hand sneak disassembly and attachment filtering. The companion object
 * reads private DroneEntity fields by reflection, and the client-only ClientAudio object plays the
 * interior engine loop and signal alerts for the drone the local player is flying.
 */
package ru.rensarix.uncomplicatedfpv.entity

import com.atsuishio.superbwarfare.entity.vehicle.DroneEntity
import com.atsuishio.superbwarfare.init.ModItems
import com.atsuishio.superbwarfare.tools.EntityFindUtil
import com.mojang.authlib.GameProfile
import java.lang.reflect.Field
import java.nio.charset.StandardCharsets
import java.util.UUID
import java.util.WeakHashMap
import kotlin.math.abs
import kotlin.math.sqrt
import net.minecraft.ChatFormatting
import net.minecraft.client.Minecraft
import net.minecraft.client.player.LocalPlayer
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance
import net.minecraft.nbt.CompoundTag
import net.minecraft.network.chat.Component
import net.minecraft.network.syncher.EntityDataAccessor
import net.minecraft.network.syncher.EntityDataSerializers
import net.minecraft.network.syncher.SynchedEntityData
import net.minecraft.resources.ResourceKey
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraft.sounds.SoundEvent
import net.minecraft.sounds.SoundSource
import net.minecraft.util.Mth
import net.minecraft.world.InteractionHand
import net.minecraft.world.InteractionResult
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.GameType
import net.minecraft.world.level.Level
import net.minecraft.world.phys.Vec3
import net.minecraftforge.api.distmarker.Dist
import net.minecraftforge.api.distmarker.OnlyIn
import net.minecraftforge.common.MinecraftForge
import net.minecraftforge.common.capabilities.ForgeCapabilities
import net.minecraftforge.common.util.FakePlayerFactory
import net.minecraftforge.event.TickEvent
import net.minecraftforge.items.ItemHandlerHelper
import net.minecraftforge.registries.ForgeRegistries
import ru.rensarix.uncomplicatedfpv.compat.SbwCompat
import ru.rensarix.uncomplicatedfpv.compat.SbwReflection
import ru.rensarix.uncomplicatedfpv.compat.SbwVehicleCompat
import ru.rensarix.uncomplicatedfpv.config.ServerConfig
import ru.rensarix.uncomplicatedfpv.registry.ModEntityTypes
import ru.rensarix.uncomplicatedfpv.registry.ModSounds

/**
 * Subclasses supply model and texture locations and may narrow accepted attachments through
 * getAllowedAttachments; only the three subclass types named in ClientAudio.tickAlerts receive
 * signal alert sounds.
 */
abstract class AddonDroneEntity(
    type: EntityType<out DroneEntity>,
    level: Level,
) : DroneEntity(type, level) {

    // Operator state captured when remote control begins.
    private data class ControlSession(
        val dimension: ResourceKey<Level>,
        val originPos: Vec3,
        val originYaw: Float,
        val originPitch: Float,
        val gameMode: GameType,
    )

    /**
     * Non-null only while a session is open on the side where f_46443_ is false.
     * beginRemoteControl creates it only when it is null, so the captured origin stays that of the
     * first successful start. endRemoteControl and handleSignalLoss both set it back to null.
     */
    private var controlSession: ControlSession? = null
    /**
     * Fallback operator location used when no session exists. updateOperatorPosition copies the
     * session origin into it, and each path that clears the session also clears this field.
     */
    private var operatorPosition: Vec3? = null
    /**
     * Number of calls left before updateSignalQuality recomputes. It is set to interval minus one
     * after each recompute and to zero when there is no operator position.
     */
    private var signalRecalcTicks: Int = 0

    /**
     * Starting values for the six companion entries: operator position at zero and not valid, full
     * signal quality, signal not lost.
     */
    init {
        f_19804_.m_135372_(OPERATOR_POS_X, 0.0f)
        f_19804_.m_135372_(OPERATOR_POS_Y, 0.0f)
        f_19804_.m_135372_(OPERATOR_POS_Z, 0.0f)
        f_19804_.m_135372_(OPERATOR_POS_VALID, false)
        f_19804_.m_135372_(SIGNAL_QUALITY, 1.0f)
        f_19804_.m_135372_(SIGNAL_LOST, false)
    }

    override fun getEngineSound(): SoundEvent = ModSounds.FPV_DRONE_ENGINE.get()

    /**
     * Fades the exterior engine sound with distance from the local player and silences it for the
     * player flying this drone; see ClientAudio.adjustExteriorVolume.
     */
    override fun getEngineSoundVolume(): Float = ClientAudio.adjustExteriorVolume(this, super.getEngineSoundVolume())

    override fun getMaxHealth(): Float = 2.5f

    // Render the drone at any distance.
    override fun m_6783_(distance: Double): Boolean = true

    /**
     * Spectator players are rejected before the parent check; the next two overrides and
     * hitEntityCrash apply the same filter, so spectators never reach any of those parent
     * handlers.
     */
    override fun m_7337_(entity: Entity): Boolean {
        return !isSpectatorPlayer(entity) && super.m_7337_(entity)
    }

    override fun m_7334_(entity: Entity) {
        if (isSpectatorPlayer(entity)) {
            return
        }
        super.m_7334_(entity)
    }

    override fun m_7310_(passenger: Entity): Boolean {
        if (isSpectatorPlayer(passenger)) {
            return false
        }
        return super.m_7310_(passenger)
    }

    override fun hitEntityCrash(player: Player?, target: Entity) {
        // Spectator players should not be hurt by crashes.
        if (isSpectatorPlayer(target)) {
            return
        }
        super.hitEntityCrash(player, target)
    }

    /**
     * Only Player instances are tested with m_5833_, so other entity kinds never count as
     * spectators here.
     */
    private fun isSpectatorPlayer(entity: Entity): Boolean {
        return entity is Player && entity.m_5833_()
    }

    abstract fun getModelResource(): ResourceLocation

    abstract fun getTextureResource(): ResourceLocation

    /**
     * Subclasses may override; the default is the shared animation location from ModEntityTypes.
     */
    open fun getAnimationResource(): ResourceLocation = ModEntityTypes.DEFAULT_ANIMATION

    open fun applySpawnLoadout() {
    }

    /**
     * Null means no restriction, and canAcceptAttachment then accepts every stack. A non-null set
     * is matched against the full registry id string from getItemId.
     */
    protected open fun getAllowedAttachments(): Set<String>? = null

    protected fun canAcceptAttachment(stack: ItemStack): Boolean {
        val allowed = getAllowedAttachments() ?: return true
        return allowed.contains(getItemId(stack))
    }

    /**
     * Returns the item's registry key in namespace:path form, or an empty string when the registry
     * has no key for the item.
     */
    protected fun getItemId(stack: ItemStack): String {
        return ForgeRegistries.ITEMS.getKey(stack.m_41720_())?.toString() ?: ""
    }

    /**
     * Cases are tried in order, and the first that applies returns: energy transfer from an
     * energy-capable held item, then the monitor, then sneaking with an empty hand (disassembly),
     * then the attachment filter, and finally the parent handler.
     */
    override fun m_6096_(player: Player, hand: InteractionHand): InteractionResult {
        val stack = player.m_21205_()
        // The held stack's energy capability resolved to an Optional, which is empty when the item
        // has none.
        val energyOpt = stack.getCapability(ForgeCapabilities.ENERGY).resolve()
        // Energy the drone can still take, floored at zero. For example, a maximum of 1000 with
        // 600 stored gives 400, which is the most drawn from the item.
        val missingEnergy = maxOf(0, SbwVehicleCompat.getMaxEnergy(this) - SbwVehicleCompat.getEnergy(this))
        if (!stack.m_41619_() && hasEnergyStorage() && energyOpt.isPresent && missingEnergy > 0) {
            // The extraction is not simulated, so the item's storage is drained on whichever side
            // runs this. Only the side where f_46443_ is false adds the accepted amount to the
            // drone and messages the player.
            val accepted = energyOpt.get().extractEnergy(missingEnergy, false)
            if (accepted > 0) {
                if (!m_9236_().f_46443_) {
                    SbwVehicleCompat.setEnergy(this, SbwVehicleCompat.getEnergy(this) + accepted)
                    player.m_5661_(
                        Component.m_237110_("message.uncomplicatedfpv.drone.energy_received", accepted),
                        true
                    )
                }
                // Returning here keeps an energy item from also being treated as a monitor or
                // attachment.
                return InteractionResult.m_19078_(m_9236_().f_46443_)
            }
        }

        val itemId = getItemId(stack)
        // Here the monitor is matched by registry id string, while the other methods compare
        // against ModItems.MONITOR.
        val isMonitorStack = itemId == "superbwarfare:monitor"
        if (isMonitorStack) {
            // Without sneaking, the parent handler runs first. A session begins only when its
            // result passes m_19077_, the drone is LINKED and CONTROLLER equals this player's
            // m_20149_ string.
            if (!player.m_6047_()) {
                val result = super.m_6096_(player, hand)
                if (result.m_19077_() && !m_9236_().f_46443_ && player is ServerPlayer && f_19804_.m_135370_(LINKED) && f_19804_.m_135370_(CONTROLLER) == player.m_20149_()) {
                    beginRemoteControl(player)
                }
                return result
            }

            // Sneaking with the monitor first ends this player's session, then still hands the
            // click to the parent handler.
            if (!m_9236_().f_46443_ && player is ServerPlayer && f_19804_.m_135370_(CONTROLLER) == player.m_20149_()) {
                endRemoteControl(player)
            }
            return super.m_6096_(player, hand)
        }

        // The empty-hand test uses the stack from m_21205_, not the hand argument.
        if (player.m_6047_() && stack.m_41619_()) {
            return handleDisassembly(player)
        }

        // Only items in the superbwarfare namespace are filtered; other items fall through to the
        // parent handler. A rejected item shows a red tip, and the interaction ends there.
        if (!stack.m_41619_() && !player.m_6047_() && itemId.startsWith("superbwarfare:") && !canAcceptAttachment(stack)) {
            player.m_5661_(Component.m_237115_("tips.uncomplicatedfpv.drone.attachment_not_allowed").m_130940_(ChatFormatting.RED), true)
            return InteractionResult.m_19078_(m_9236_().f_46443_)
        }

        return super.m_6096_(player, hand)
    }

    /**
     * The side where f_46443_ is true only reports SUCCESS. Otherwise the order is fixed: close
     * the session, hand over the drone item and any loaded attachment, unlink matching monitors,
     * and only then remove the entity with m_146870_. Entity types unknown to getDroneItem go to
     * the parent handler and are not removed here.
     */
    private fun handleDisassembly(player: Player): InteractionResult {
        if (m_9236_().f_46443_) {
            return InteractionResult.SUCCESS
        }
        if (player is ServerPlayer && f_19804_.m_135370_(CONTROLLER) == player.m_20149_()) {
            endRemoteControl(player)
        }
        val droneItem = getDroneItem()
        if (droneItem.m_41619_()) {
            return super.m_6096_(player, InteractionHand.MAIN_HAND)
        }
        ItemHandlerHelper.giveItemToPlayer(player, droneItem)
        giveLoadedAttachmentToPlayer(player)
        // Exceptions while unlinking are swallowed, so the drone is still removed and the player
        // keeps the items already given.
        try {
            val monitors = player.m_150109_().f_35974_
                .filter { it.m_41720_() == ModItems.MONITOR.get() }
            monitors.forEach { monitor ->
                val tag = monitor.m_41783_()
                // Monitors store the drone's f_19821_ string under LinkedDrone, and only those
                // pointing at this drone are unlinked; only the f_35974_ list is scanned here.
                if (tag?.m_128461_("LinkedDrone") == this.f_19821_) {
                    SbwCompat.disLinkMonitor(monitor, player)
                }
            }
        } catch (_: Exception) {
        }
        this.m_146870_()
        return InteractionResult.SUCCESS
    }

    private fun getDroneItem(): ItemStack {
        // Maps the registered entity type id to its item. Any other type, or a type with no key,
        // yields the empty stack, which handleDisassembly treats as not handled here.
        return when (ForgeRegistries.ENTITY_TYPES.getKey(this.m_6095_())?.toString()) {
            "uncomplicatedfpv:fpv_drone" -> ItemStack(ru.rensarix.uncomplicatedfpv.registry.ModItems.FPV_DRONE.get())
            "uncomplicatedfpv:mavic_drone_no_drop" -> ItemStack(ru.rensarix.uncomplicatedfpv.registry.ModItems.MAVIC_DRONE_NO_DROP.get())
            "uncomplicatedfpv:mavic_drone_with_drop" -> ItemStack(ru.rensarix.uncomplicatedfpv.registry.ModItems.MAVIC_DRONE_WITH_DROP.get())
            else -> ItemStack.f_41583_
        }
    }

    /**
     * Gives back the loaded attachment, sized to the synced AMMO value when that accessor
     * resolved, otherwise to the attached stack's own count. An attachment with AMMO 3 comes back
     * as a stack of 3, and nothing is given for a count of zero or less.
     */
    private fun giveLoadedAttachmentToPlayer(player: Player) {
        val attached = currentAttachedItem() ?: return
        if (attached.m_41619_()) {
            return
        }

        val ammoAccessor = getAmmoAccessor()
        val ammoCount = ammoAccessor?.let { f_19804_.m_135370_(it) } ?: attached.m_41613_()
        if (ammoCount <= 0) {
            return
        }

        // ItemHandlerHelper.giveItemToPlayer drops the stack in the world when the inventory
        // cannot take it.
        val returnedStack = attached.m_255036_(ammoCount)
        ItemHandlerHelper.giveItemToPlayer(player, returnedStack)
    }

    /**
     * Reads DroneEntity's currentItem field by reflection and is null when that field could not be
     * found or read.
     */
    protected fun currentAttachedItem(): ItemStack? = getCurrentItem(this)

    // Loads an attachment by letting a fake player interact with the drone while holding it.
    fun quickLoadAttachment(stack: ItemStack) {
        // Only runs on a ServerLevel. The shared fake player's main-hand stack is swapped for a
        // stack made with m_41777_, the full m_6096_ path runs with all its checks including the
        // attachment filter, and the previous stack is put back.
        val serverLevel = m_9236_() as? ServerLevel ?: return
        if (stack.m_41619_()) {
            return
        }

        val fakePlayer = FakePlayerFactory.get(serverLevel, DRONE_LOADER_FAKE_PROFILE)
        val previousMainHand = fakePlayer.m_21205_()
        fakePlayer.m_21008_(InteractionHand.MAIN_HAND, stack.m_41777_())
        m_6096_(fakePlayer, InteractionHand.MAIN_HAND)
        fakePlayer.m_21008_(InteractionHand.MAIN_HAND, previousMainHand)
    }

    /**
     * Where f_46443_ is false, the private fields answer, preferring the session origin. Otherwise
     * the three synced floats are rebuilt into a Vec3, or null is returned when OPERATOR_POS_VALID
     * is false. The synced coordinates carry only float precision.
     */
    fun getOperatorPosition(): Vec3? {
        if (!m_9236_().f_46443_) {
            return controlSession?.originPos ?: operatorPosition
        }

        if (!f_19804_.m_135370_(OPERATOR_POS_VALID)) {
            return null
        }

        return Vec3(f_19804_.m_135370_(OPERATOR_POS_X).toDouble(), f_19804_.m_135370_(OPERATOR_POS_Y).toDouble(), f_19804_.m_135370_(OPERATOR_POS_Z).toDouble())
    }

    /**
     * The synced value is clamped to 0..1 on read, so callers never see values outside that range.
     */
    fun getSignalQuality(): Double {
        return f_19804_.m_135370_(SIGNAL_QUALITY).toDouble().coerceIn(0.0, 1.0)
    }

    fun isSignalLost(): Boolean {
        return f_19804_.m_135370_(SIGNAL_LOST)
    }

    /**
     * Mirrors the current operator position into the synced entries. With neither a session nor a
     * stored position, it zeroes them and clears OPERATOR_POS_VALID, which makes
     * getOperatorPosition return null on the other side.
     */
    private fun updateOperatorPosition() {
        val source = controlSession?.originPos ?: operatorPosition
        if (source != null) {
            operatorPosition = source
            f_19804_.m_135381_(OPERATOR_POS_X, source.f_82479_.toFloat())
            f_19804_.m_135381_(OPERATOR_POS_Y, source.f_82480_.toFloat())
            f_19804_.m_135381_(OPERATOR_POS_Z, source.f_82481_.toFloat())
            f_19804_.m_135381_(OPERATOR_POS_VALID, true)
        } else {
            operatorPosition = null
            f_19804_.m_135381_(OPERATOR_POS_X, 0.0f)
            f_19804_.m_135381_(OPERATOR_POS_Y, 0.0f)
            f_19804_.m_135381_(OPERATOR_POS_Z, 0.0f)
            f_19804_.m_135381_(OPERATOR_POS_VALID, false)
        }
    }

    /**
     * Throttled recompute. With an interval of 10, a recompute sets signalRecalcTicks to 9, the
     * next nine calls only count down, and the tenth recomputes. A missing config value falls back
     * to 10, and intervals below 1 act as 1. force skips the countdown and is also passed on to
     * the smoothing rule.
     */
    private fun updateSignalQuality(force: Boolean = false) {
        if (m_9236_().f_46443_) {
            return
        }

        // With no operator position, quality is set to full and the countdown resets, so the first
        // call that has an operator recomputes at once.
        val operator = getOperatorPosition() ?: run {
            f_19804_.m_135381_(SIGNAL_QUALITY, 1.0f)
            signalRecalcTicks = 0
            return
        }

        val interval = ServerConfig.SIGNAL_RECALC_INTERVAL_TICKS?.get() ?: 10
        if (!force && signalRecalcTicks > 0) {
            signalRecalcTicks--
            return
        }
        signalRecalcTicks = interval.coerceAtLeast(1) - 1

        val raw = DroneSignalModel.evaluate(m_9236_(), this, operator).quality
        // The config smoothing factor is clamped to 0..1 and defaults to 1.0 when unset;
        // DroneSignalRules decides how old and new quality are blended.
        val smoothing = ServerConfig.SIGNAL_QUALITY_SMOOTHING?.get()?.coerceIn(0.0, 1.0) ?: 1.0
        val smoothed = DroneSignalRules.smoothSignalQuality(getSignalQuality(), raw, smoothing, force)
        f_19804_.m_135381_(SIGNAL_QUALITY, smoothed.toFloat())
    }

    /**
     * Refuses when CONTROLLER names another player; null, empty and "undefined" ids count as free.
     * A call while a session is open keeps the original origin and returns true, so the repeated
     * calls from m_6096_ and m_6075_ change nothing.
     */
    fun beginRemoteControl(player: ServerPlayer): Boolean {
        val controllerId = f_19804_.m_135370_(DroneEntity.CONTROLLER)
        if (!controllerId.isNullOrEmpty() && controllerId != "undefined" && controllerId != player.m_20149_()) {
            return false
        }

        if (controlSession == null) {
            controlSession = ControlSession(
                dimension = player.m_9236_().m_46472_(),
                originPos = player.m_146892_(),
                originYaw = player.m_146908_(),
                originPitch = player.m_146909_(),
                gameMode = player.f_8941_.m_9290_(),
            )
            // The forced recompute measures against the new origin at once instead of waiting out
            // the countdown.
            updateOperatorPosition()
            updateSignalQuality(force = true)
        }
        return true
    }

    /**
     * Does nothing without a session or when CONTROLLER names another player. The lost flag is
     * read before anything is cleared. If the signal was already lost, SIGNAL_LOST and quality
     * stay as they are; otherwise the flag is cleared, and, with no position left, the forced
     * update resets quality to 1.0.
     */
    fun endRemoteControl(player: ServerPlayer) {
        if (controlSession == null) {
            return
        }
        val wasSignalLost = isSignalLost()

        val controllerId = f_19804_.m_135370_(DroneEntity.CONTROLLER)
        if (!controllerId.isNullOrEmpty() && controllerId != "undefined" && controllerId != player.m_20149_()) {
            return
        }

        controlSession = null
        operatorPosition = null
        updateOperatorPosition()
        if (!wasSignalLost) {
            f_19804_.m_135381_(SIGNAL_LOST, false)
            updateSignalQuality(force = true)
        }
    }

    /**
     * Teardown on signal loss: zero the inputs, mark the drone lost with zero quality, clear
     * LINKED and set CONTROLLER to "none". Monitors are unlinked for the given source, or else for
     * the previous controller found by id. The session is then dropped, and finally every player
     * in the level is scanned. Returns early if the entity is already removed.
     */
    fun handleSignalLoss(source: ServerPlayer?) {
        val serverLevel = m_9236_() as? ServerLevel ?: return
        if (m_9236_().f_46443_ || m_213877_()) {
            return
        }

        val previousControllerId = f_19804_.m_135370_(DroneEntity.CONTROLLER)

        resetControlInputs()
        f_19804_.m_135381_(SIGNAL_LOST, true)
        f_19804_.m_135381_(SIGNAL_QUALITY, 0.0f)
        f_19804_.m_135381_(DroneEntity.LINKED, false)
        f_19804_.m_135381_(DroneEntity.CONTROLLER, "none")

        if (source != null) {
            unlinkMonitorsFromPlayer(source, this.f_19821_, ModItems.MONITOR.get())
        } else {
            // "undefined" and "none" are placeholder controller ids and are not looked up.
            val oldController = if (!previousControllerId.isNullOrEmpty() && previousControllerId != "undefined" && previousControllerId != "none") {
                EntityFindUtil.findPlayer(serverLevel, previousControllerId)
            } else {
                null
            }
            if (oldController is ServerPlayer) {
                unlinkMonitorsFromPlayer(oldController, this.f_19821_, ModItems.MONITOR.get())
            }
        }

        controlSession = null
        operatorPosition = null
        updateOperatorPosition()

        // Free every monitor in the level that is still linked to this drone.
        unlinkAllLinkedMonitors(serverLevel)
    }

    /**
     * The operator is found by the CONTROLLER id. When no ServerPlayer is found, all session and
     * signal logic is skipped, but the synced operator position is still refreshed at the end.
     */
    override fun m_6075_() {
        super.m_6075_()

        val serverLevel = m_9236_() as? ServerLevel ?: return
        val controllerId = f_19804_.m_135370_(DroneEntity.CONTROLLER)
        val operator = if (!controllerId.isNullOrEmpty() && controllerId != "undefined") {
            EntityFindUtil.findPlayer(serverLevel, controllerId)
        } else {
            null
        }
        if (!m_9236_().f_46443_ && operator is ServerPlayer) {
            val mainStack = operator.m_21205_()
            val tag = mainStack.m_41783_()
            // The session follows the held monitor: it must be the MONITOR item with Linked and
            // Using set and LinkedDrone equal to this drone's f_19821_. Switching the main hand
            // away therefore ends the session on the next call.
            val linked = tag != null &&
                mainStack.m_150930_(ModItems.MONITOR.get()) &&
                tag.m_128471_("Linked") &&
                tag.m_128471_("Using") &&
                tag.m_128461_("LinkedDrone") == this.f_19821_

            if (linked && controlSession == null) {
                beginRemoteControl(operator)
            }
            if (!linked && controlSession != null) {
                endRemoteControl(operator)
            }

            // Runs after any session change, so a session started just above has already had its
            // forced recompute, and this call only counts down.
            updateSignalQuality()

            if (linked) {
                // Loss is decided by DroneSignalRules.isPastMaxDistance from the operator
                // position, not by the SIGNAL_QUALITY value.
                val lost = DroneSignalRules.isPastMaxDistance(this, getOperatorPosition())

                if (lost) {
                    if (!isSignalLost()) {
                        f_19804_.m_135381_(SIGNAL_LOST, true)
                        // SIGNAL_LOST is set before the hook runs, so subclasses see it. A true
                        // return, which the default gives after handleSignalLoss, ends this call
                        // before the final updateOperatorPosition. A false return lets
                        // tickSignalLostState run in the same call.
                        if (enterSignalLostState(operator)) {
                            return
                        }
                    }
                    tickSignalLostState(operator)
                } else if (isSignalLost()) {
                    f_19804_.m_135381_(SIGNAL_LOST, false)
                    exitSignalLostState(operator)
                }
            }
        }

        // Runs on every call on this side, including when no operator is found, so the synced
        // entries always reflect the current position or the invalid flag.
        if (!m_9236_().f_46443_) {
            updateOperatorPosition()
        }
    }

    /**
     * The default fully tears down control and returns true, telling m_6075_ to stop. An override
     * returning false keeps the link and can drive its own lost state with
     * prepareSignalLostFallTick and applySignalLostFall.
     */
    protected open fun enterSignalLostState(controller: ServerPlayer?): Boolean {
        handleSignalLoss(controller)
        return true
    }

    protected open fun tickSignalLostState(controller: ServerPlayer?) {
    }

    protected open fun exitSignalLostState(controller: ServerPlayer?) {
    }

    /**
     * Zeroes all inputs and engine power through SbwVehicleCompat, then passes false to m_20242_.
     */
    protected fun prepareSignalLostFallTick() {
        resetControlInputs()
        SbwVehicleCompat.setPower(this, 0f)
        m_20242_(false)
    }

    /**
     * Horizontal motion is multiplied by airDrag, and vertical motion loses gravity each call,
     * capped at -maxFallSpeed. For example, vy -0.5 with gravity 0.08 and a cap of 0.6 becomes
     * -0.58, then -0.6 instead of -0.66. When m_20096_ is true, motion is zeroed instead.
     */
    protected fun applySignalLostFall(gravity: Double, airDrag: Double, maxFallSpeed: Double) {
        m_20242_(false)
        if (m_20096_()) {
            m_20334_(0.0, 0.0, 0.0)
            return
        }

        val motion = m_20184_()
        m_20334_(
            motion.f_82479_ * airDrag,
            (motion.f_82480_ - gravity).coerceAtLeast(-maxFallSpeed),
            motion.f_82481_ * airDrag,
        )
    }

    /**
     * Ends the controller's session before the parent removal runs; skipped when there is no
     * session or the controller cannot be found as a ServerPlayer.
     */
    override fun m_142687_(reason: Entity.RemovalReason) {
        val serverLevel = m_9236_() as? ServerLevel
        if (!m_9236_().f_46443_ && serverLevel != null) {
            val controllerId = f_19804_.m_135370_(DroneEntity.CONTROLLER)
            val operator = if (!controllerId.isNullOrEmpty() && controllerId != "undefined") {
                EntityFindUtil.findPlayer(serverLevel, controllerId) as? ServerPlayer
            } else {
                null
            }
            if (operator != null && controlSession != null) {
                endRemoteControl(operator)
            }
        }
        super.m_142687_(reason)
    }

    /**
     * Visits every player from m_6907_, not only the previous controller, so monitors held by any
     * player are freed.
     */
    private fun unlinkAllLinkedMonitors(serverLevel: ServerLevel) {
        val monitorItem = ModItems.MONITOR.get()
        val droneId = this.f_19821_
        serverLevel.m_6907_().forEach { player ->
            unlinkMonitorsFromPlayer(player, droneId, monitorItem)
        }
    }

    /**
     * Covers the two inventory lists f_35974_ and f_35976_.
     */
    private fun unlinkMonitorsFromPlayer(player: ServerPlayer, droneId: String, monitorItem: Item) {
        unlinkMonitorCollection(player.m_150109_().f_35974_, player, droneId, monitorItem)
        unlinkMonitorCollection(player.m_150109_().f_35976_, player, droneId, monitorItem)
    }

    private fun unlinkMonitorCollection(
        stacks: List<ItemStack>,
        player: ServerPlayer,
        droneId: String,
        monitorItem: Item
    ) {
        stacks.forEach { stack ->
            val tag = stack.m_41783_()
            // Using is cleared on the tag before disLinkMonitor runs; Using is one of the flags
            // that m_6075_ and ClientAudio test.
            if (!stack.m_41619_() && stack.m_150930_(monitorItem) && tag != null && tag.m_128461_("LinkedDrone") == droneId) {
                tag.m_128379_("Using", false)
                SbwCompat.disLinkMonitor(stack, player)
            }
        }
    }

    /**
     * Clears inputs in three places: SbwVehicleCompat's inputs, the fire flag and the six movement
     * flags in persistentData, so no direction stays set after control ends.
     */
    protected fun resetControlInputs() {
        SbwVehicleCompat.resetControlInputs(this)
        setFire(false)
        persistentData.m_128379_("left", false)
        persistentData.m_128379_("right", false)
        persistentData.m_128379_("forward", false)
        persistentData.m_128379_("backward", false)
        persistentData.m_128379_("up", false)
        persistentData.m_128379_("down", false)
    }

    companion object {
        /**
         * nameUUIDFromBytes gives the same UUID on every run, so FakePlayerFactory is always asked
         * for the same profile.
         */
        private val DRONE_LOADER_FAKE_PROFILE = GameProfile(
            UUID.nameUUIDFromBytes("UncomplicatedFPV-DroneLoader".toByteArray(StandardCharsets.UTF_8)),
            "[UFPV_Drone]"
        )

        /**
         * Six synced entries owned by this class: three floats for the operator position, a
         * validity flag, the signal quality and the lost flag.
         */
        private val OPERATOR_POS_X: EntityDataAccessor<Float> =
            SynchedEntityData.m_135353_(AddonDroneEntity::class.java, EntityDataSerializers.f_135029_)
        private val OPERATOR_POS_Y: EntityDataAccessor<Float> =
            SynchedEntityData.m_135353_(AddonDroneEntity::class.java, EntityDataSerializers.f_135029_)
        private val OPERATOR_POS_Z: EntityDataAccessor<Float> =
            SynchedEntityData.m_135353_(AddonDroneEntity::class.java, EntityDataSerializers.f_135029_)
        private val OPERATOR_POS_VALID: EntityDataAccessor<Boolean> =
            SynchedEntityData.m_135353_(AddonDroneEntity::class.java, EntityDataSerializers.f_135035_)
        private val SIGNAL_QUALITY: EntityDataAccessor<Float> =
            SynchedEntityData.m_135353_(AddonDroneEntity::class.java, EntityDataSerializers.f_135029_)
        private val SIGNAL_LOST: EntityDataAccessor<Boolean> =
            SynchedEntityData.m_135353_(AddonDroneEntity::class.java, EntityDataSerializers.f_135035_)

        /**
         * Set in the finally block, so lookups are attempted once only; a field that failed to
         * resolve stays null and its getter returns null from then on.
         */
        @Volatile
        private var dataAccessorsInitialized = false
        private var displayEntityField: Field? = null
        private var displayEntityTagField: Field? = null
        private var displayDataField: Field? = null
        private var currentItemField: Field? = null
        private var maxAmmoField: Field? = null
        private var ammoField: Field? = null

        /**
         * Every lookup is by field name in DroneEntity's hierarchy. One exception aborts the
         * remaining lookups, so fields after a failing one also stay null. The whole method is
         * synchronized, so concurrent first calls resolve the fields once.
         */
        @Synchronized
        private fun initDataAccessorFields() {
            if (dataAccessorsInitialized) {
                return
            }
            try {
                displayEntityField = SbwReflection.findFieldInHierarchy(DroneEntity::class.java, "DISPLAY_ENTITY")
                displayEntityTagField = SbwReflection.findFieldInHierarchy(DroneEntity::class.java, "DISPLAY_ENTITY_TAG")
                displayDataField = SbwReflection.findFieldInHierarchy(DroneEntity::class.java, "DISPLAY_DATA")
                currentItemField = SbwReflection.findFieldInHierarchy(DroneEntity::class.java, "currentItem")
                maxAmmoField = SbwReflection.findFieldInHierarchy(DroneEntity::class.java, "MAX_AMMO")
                ammoField = SbwReflection.findFieldInHierarchy(DroneEntity::class.java, "AMMO")
            } catch (_: Exception) {
            } finally {
                dataAccessorsInitialized = true
            }
        }

        /**
         * Each accessor getter resolves fields lazily and yields null rather than throwing when a
         * field is missing.
         */
        @JvmStatic
        fun getDisplayEntityAccessor(): EntityDataAccessor<String>? {
            initDataAccessorFields()
            return displayEntityField.readAccessor()
        }

        @JvmStatic
        fun getDisplayEntityTagAccessor(): EntityDataAccessor<CompoundTag>? {
            initDataAccessorFields()
            return displayEntityTagField.readAccessor()
        }

        @JvmStatic
        fun getDisplayDataAccessor(): EntityDataAccessor<List<Float>>? {
            initDataAccessorFields()
            return displayDataField.readAccessor()
        }

        @JvmStatic
        fun getMaxAmmoAccessor(): EntityDataAccessor<Int>? {
            initDataAccessorFields()
            return maxAmmoField.readAccessor()
        }

        @JvmStatic
        fun getAmmoAccessor(): EntityDataAccessor<Int>? {
            initDataAccessorFields()
            return ammoField.readAccessor()
        }

        /**
         * Reads the instance field from the given drone; a reflection failure or a value that is
         * not an ItemStack gives null.
         */
        @JvmStatic
        fun getCurrentItem(drone: DroneEntity): ItemStack? {
            initDataAccessorFields()
            return try {
                currentItemField?.get(drone) as? ItemStack
            } catch (_: Exception) {
                null
            }
        }

        /**
         * get(null) reads a static field, so a non-static field or an access failure ends in the
         * catch and yields null. The generic cast is unchecked, so T is not verified.
         */
        private fun <T> Field?.readAccessor(): EntityDataAccessor<T>? {
            return try {
                this?.get(null) as? EntityDataAccessor<T>
            } catch (_: Exception) {
                null
            }
        }
    }

    /**
     * Client-side audio for the drone the local player is flying. State lives in two WeakHashMaps
     * keyed by drone, so the maps do not hold removed drones strongly.
     */
    @OnlyIn(Dist.CLIENT)
    private object ClientAudio {
        /**
         * Thresholds are percentages from DroneSignalRules.signalPercent, and repeat intervals are
         * in client ticks. FPV drones alert at 35% and below, with the critical sound at 18%;
         * Mavic drones alert only at 20% and below.
         */
        private const val SIGNAL_LOW_PERCENT = 35
        private const val SIGNAL_CRITICAL_PERCENT = 18
        private const val MAVIC_SIGNAL_RED_PERCENT = 20
        private const val SIGNAL_LOW_REPEAT_TICKS = 80
        private const val SIGNAL_CRITICAL_REPEAT_TICKS = 45
        private const val MAVIC_SIGNAL_CRITICAL_REPEAT_TICKS = 180
        private const val SIGNAL_LOST_REPEAT_TICKS = 60
        /**
         * Lifetime cap for one alert sound instance, checked in InteriorAlertSound.
         */
        private const val ALERT_MAX_TICKS = 200

        private val interiorSounds = WeakHashMap<AddonDroneEntity, InteriorSound>()
        private val alertStates = WeakHashMap<AddonDroneEntity, AlertState>()

        /**
         * The listener is registered when the object is first initialised, on the first
         * adjustExteriorVolume call; until then no interior loop or alerts run.
         */
        init {
            MinecraftForge.EVENT_BUS.addListener(::onClientTick)
        }

        /**
         * Returns 0 for the drone the local player is controlling, so only the interior loop is
         * heard. Otherwise volume falls linearly to 0 at 48 blocks: at 12 blocks, a base of 1.0
         * becomes 0.75.
         */
        fun adjustExteriorVolume(drone: AddonDroneEntity, baseVolume: Float): Float {
            val player = Minecraft.m_91087_().f_91074_ ?: return baseVolume
            if (isControlling(player, drone)) {
                return 0f
            }

            val distance = sqrt(drone.m_20280_(player))
            if (distance >= 48.0) {
                return 0f
            }

            return (baseVolume * (1.0 - (distance / 48.0))).toFloat()
        }

        /**
         * Acts at the END phase only. With no level, the loop map is cleared. Otherwise it starts
         * a new interior loop when none exists or the old one terminated, ticks alerts, then stops
         * and removes loops for every drone other than the controlled one. Alert state is pruned
         * the same way, so alerts restart fresh next time.
         */
        private fun onClientTick(event: TickEvent.ClientTickEvent) {
            if (event.phase != TickEvent.Phase.END) {
                return
            }

            val mc = Minecraft.m_91087_()
            if (mc.f_91073_ == null) {
                interiorSounds.clear()
                return
            }

            val controlledDrone = getControlledDrone(mc)?.takeUnless { it.m_213877_() }
            if (controlledDrone != null) {
                val current = interiorSounds[controlledDrone]
                if (current == null || current.isTerminated()) {
                    val created = InteriorSound(controlledDrone)
                    interiorSounds[controlledDrone] = created
                    mc.m_91106_().m_120367_(created)
                }
            }

            if (controlledDrone != null) {
                tickAlerts(mc, controlledDrone)
            }

            val iterator = interiorSounds.entries.iterator()
            while (iterator.hasNext()) {
                val (drone, sound) = iterator.next()
                val keepPlaying = controlledDrone != null && drone === controlledDrone && !drone.m_213877_()
                if (!keepPlaying) {
                    sound.markForStop()
                    iterator.remove()
                }
            }

            alertStates.keys.removeIf { drone ->
                controlledDrone == null || drone !== controlledDrone || drone.m_213877_()
            }
        }

        /**
         * Resolves the drone from the held monitor's LinkedDrone tag; only AddonDroneEntity
         * instances are returned, so other drones get no interior audio.
         */
        private fun getControlledDrone(mc: Minecraft): AddonDroneEntity? {
            val player = mc.f_91074_ ?: return null
            val stack = player.m_21205_()
            if (!stack.m_150930_(ModItems.MONITOR.get())) {
                return null
            }
            val tag = stack.m_41783_() ?: return null
            if (!tag.m_128471_("Linked") || !tag.m_128471_("Using")) {
                return null
            }
            return EntityFindUtil.findDrone(player.m_9236_(), tag.m_128461_("LinkedDrone")) as? AddonDroneEntity
        }

        /**
         * Same monitor test as getControlledDrone, but it compares against a known drone instead
         * of looking the entity up; the sound instances call it on every update.
         */
        private fun isControlling(listener: LocalPlayer?, drone: AddonDroneEntity): Boolean {
            val stack = listener?.m_21205_() ?: return false
            if (!stack.m_150930_(ModItems.MONITOR.get())) {
                return false
            }
            val tag = stack.m_41783_() ?: return false
            return tag.m_128471_("Linked") && tag.m_128471_("Using") && drone.f_19821_ == tag.m_128461_("LinkedDrone")
        }

        /**
         * When lost, the first tick of loss plays at volume 1.0, then the sound repeats at 0.8
         * every 60 ticks. Otherwise the sound depends on drone type and percent, and leaving the
         * alert band zeroes the cooldown so the next entry plays at once. The cooldown is
         * decremented in the same tick it is set, so a value of 80 plays exactly 80 ticks apart.
         */
        private fun tickAlerts(mc: Minecraft, drone: AddonDroneEntity) {
            if (drone !is FpvDroneEntity && drone !is MavicDroneWithDropEntity && drone !is MavicDroneNoDropEntity) {
                return
            }

            val state = alertStates.getOrPut(drone) { AlertState() }
            val signalPercent = DroneSignalRules.signalPercent(drone.getSignalQuality())
            val lost = drone.isSignalLost()

            if (lost) {
                if (!state.wasSignalLost) {
                    playAlert(mc, drone, ModSounds.FPV_SIGNAL_LOST.get(), 1.0f, 1.0f)
                    state.signalCooldown = SIGNAL_LOST_REPEAT_TICKS
                } else if (state.signalCooldown <= 0) {
                    playAlert(mc, drone, ModSounds.FPV_SIGNAL_LOST.get(), 0.8f, 1.0f)
                    state.signalCooldown = SIGNAL_LOST_REPEAT_TICKS
                }
            } else {
                // For an FPV drone at 30%, this gives the low sound repeated every 80 ticks; at
                // 10%, the critical sound every 45.
                val repeatSound = signalAlertSound(drone, signalPercent)
                if (repeatSound == null) {
                    state.signalCooldown = 0
                } else if (state.signalCooldown <= 0) {
                    playAlert(mc, drone, repeatSound, 0.9f, 1.0f)
                    state.signalCooldown = signalRepeatTicks(drone, signalPercent)
                }
            }

            if (state.signalCooldown > 0) {
                state.signalCooldown--
            }

            // Remembered so the full-volume lost alert plays only on the transition into loss.
            state.wasSignalLost = lost
        }

        private fun signalAlertSound(drone: AddonDroneEntity, signalPercent: Int): SoundEvent? {
            return when (drone) {
                is FpvDroneEntity -> when {
                    signalPercent <= SIGNAL_CRITICAL_PERCENT -> ModSounds.FPV_SIGNAL_CRITICAL.get()
                    signalPercent <= SIGNAL_LOW_PERCENT -> ModSounds.FPV_SIGNAL_LOW.get()
                    else -> null
                }
                is MavicDroneWithDropEntity, is MavicDroneNoDropEntity -> {
                    if (signalPercent <= MAVIC_SIGNAL_RED_PERCENT) ModSounds.MAVIC_SIGNAL_CRITICAL.get() else null
                }
                else -> null
            }
        }

        /**
         * Mavic drones always repeat after 180 ticks; other drones choose by the same critical
         * threshold as signalAlertSound.
         */
        private fun signalRepeatTicks(drone: AddonDroneEntity, signalPercent: Int): Int {
            return when (drone) {
                is MavicDroneWithDropEntity, is MavicDroneNoDropEntity -> MAVIC_SIGNAL_CRITICAL_REPEAT_TICKS
                else -> {
                    if (signalPercent <= SIGNAL_CRITICAL_PERCENT) SIGNAL_CRITICAL_REPEAT_TICKS else SIGNAL_LOW_REPEAT_TICKS
                }
            }
        }

        private fun playAlert(
            mc: Minecraft,
            drone: AddonDroneEntity,
            sound: SoundEvent,
            volume: Float,
            pitch: Float,
        ) {
            // Each alert is its own sound instance; the cooldowns in tickAlerts govern how often
            // new ones start.
            mc.m_91106_().m_120367_(InteriorAlertSound(drone, sound, volume, pitch))
        }

        /**
         * One-shot alert that drops to zero volume and reports stopped once the drone is removed,
         * the listener stops controlling it, or it has aged past ALERT_MAX_TICKS.
         */
        private class InteriorAlertSound(
            private val drone: AddonDroneEntity,
            sound: SoundEvent,
            alertVolume: Float,
            alertPitch: Float,
        ) : AbstractTickableSoundInstance(sound, SoundSource.PLAYERS, drone.m_9236_().f_46441_) {
            private var age: Int = 0
            private var stopped: Boolean = false

            init {
                f_119578_ = false
                f_119579_ = 0
                f_119582_ = true
                f_119573_ = alertVolume
                f_119574_ = alertPitch
            }

            override fun m_7788_() {
                val player = Minecraft.m_91087_().f_91074_
                age++

                if (drone.m_213877_() || !isControlling(player, drone) || age > ALERT_MAX_TICKS) {
                    stopped = true
                    f_119573_ = 0f
                }
            }

            override fun m_7801_(): Boolean = stopped
        }

        /**
         * Looping interior engine sound bound to one drone; onClientTick keeps at most one per
         * drone in interiorSounds and replaces it once isTerminated reports true.
         */
        private class InteriorSound(
            private val drone: AddonDroneEntity,
        ) : AbstractTickableSoundInstance(
            ModSounds.FPV_DRONE_ENGINE_INT.get(),
            SoundSource.PLAYERS,
            drone.m_9236_().f_46441_
        ) {
            private var shouldStop: Boolean = false
            private var terminated: Boolean = false

            init {
                f_119578_ = true
                f_119579_ = 0
                f_119582_ = true
                f_119573_ = 0.2f
                f_119574_ = 1.0f
            }

            override fun m_7788_() {
                val player = Minecraft.m_91087_().f_91074_
                if (shouldStop || drone.m_213877_() || !isControlling(player, drone)) {
                    terminated = true
                    f_119573_ = 0f
                    return
                }

                // Volume and pitch follow the absolute engine power. At power 0.5, volume is 0.2 +
                // 0.6 = 0.8 and pitch is 0.8 + 0.3 = 1.1. Volume reaches its 1.0 cap from about
                // 0.67 power, and pitch reaches 1.4 at power 1.0.
                val powerFactor = abs(SbwVehicleCompat.getPower(drone))
                f_119573_ = Mth.m_14036_(0.2f + (powerFactor * 1.2f), 0.2f, 1.0f)
                f_119574_ = Mth.m_14036_(0.8f + (powerFactor * 0.6f), 0.8f, 1.4f)
            }

            /**
             * Reports stopped as soon as markForStop is called or the drone is removed, even
             * before the next update sets terminated.
             */
            override fun m_7801_(): Boolean = terminated || shouldStop || drone.m_213877_()

            /**
             * Called by onClientTick when the entry leaves the map; the next update then sets
             * terminated and silences the loop.
             */
            fun markForStop() {
                shouldStop = true
            }

            fun isTerminated(): Boolean = terminated
        }

        /**
         * Per-drone alert memory: whether the previous tick was lost, and how many ticks remain
         * before a repeat may play.
         */
        private data class AlertState(
            var wasSignalLost: Boolean = false,
            var signalCooldown: Int = 0,
        )
    }
}
