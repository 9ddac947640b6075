// Stand-in for superbwarfare: only what uncomplicatedfpv calls; not the real library.
package com.atsuishio.superbwarfare.entity.vehicle;

import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity;
import com.atsuishio.superbwarfare.init.ModItems;
import com.atsuishio.superbwarfare.item.misc.MonitorItem;
import com.atsuishio.superbwarfare.tools.EntityFindUtil;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializer;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;
import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class DroneEntity extends VehicleEntity implements GeoEntity {
    public static final EntityDataAccessor<String> CONTROLLER = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135030_);
    public static final EntityDataAccessor<Boolean> LINKED = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<String> DISPLAY_ENTITY = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<CompoundTag> DISPLAY_ENTITY_TAG = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135042_);
    private static final EntityDataAccessor<List<Float>> DISPLAY_DATA = SynchedEntityData.m_135353_(DroneEntity.class, new EntityDataSerializer<>());
    private static final EntityDataAccessor<Integer> MAX_AMMO = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> AMMO = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135028_);
    private ItemStack currentItem = ItemStack.f_41583_;
    private boolean fire;
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public DroneEntity(EntityType<? extends DroneEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(CONTROLLER, "undefined");
        f_19804_.m_135372_(LINKED, false);
        f_19804_.m_135372_(DISPLAY_ENTITY, "");
        f_19804_.m_135372_(DISPLAY_ENTITY_TAG, new CompoundTag());
        f_19804_.m_135372_(DISPLAY_DATA, List.of());
        f_19804_.m_135372_(MAX_AMMO, 1);
        f_19804_.m_135372_(AMMO, 0);
    }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        ItemStack stack = player.m_21205_();
        boolean client = m_9236_().f_46443_;
        if (stack.m_41720_() == ModItems.MONITOR.get()) {
            CompoundTag tag = stack.m_41784_();
            boolean linked = f_19804_.m_135370_(LINKED);
            if (player.m_6047_()) {
                if (!linked || !tag.m_128461_("LinkedDrone").equals(f_19821_)) return InteractionResult.PASS;
                f_19804_.m_135381_(LINKED, false);
                f_19804_.m_135381_(CONTROLLER, "none");
                MonitorItem.disLink(stack, player);
            } else {
                if (linked || tag.m_128471_("Linked")) return InteractionResult.PASS;
                f_19804_.m_135381_(LINKED, true);
                f_19804_.m_135381_(CONTROLLER, player.m_20149_());
                tag.m_128379_("Linked", true);
                tag.m_128359_("LinkedDrone", f_19821_);
            }
            return InteractionResult.m_19078_(client);
        }
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        int ammo = f_19804_.m_135370_(AMMO);
        if (id == null || !id.getNamespace().equals("superbwarfare") || ammo >= f_19804_.m_135370_(MAX_AMMO)
            || !currentItem.m_41619_() && currentItem.m_41720_() != stack.m_41720_()) return InteractionResult.PASS;
        currentItem = stack.m_255036_(1);
        f_19804_.m_135381_(AMMO, ammo + 1);
        f_19804_.m_135381_(DISPLAY_ENTITY, id.toString());
        if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.m_19078_(client);
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        if (!isNoGravity()) m_20256_(m_20184_().m_82520_(0, -0.04, 0));
        m_6478_(MoverType.SELF, m_20184_());
        if (m_20184_().m_82553_() < 0.3) return;
        Player controller = EntityFindUtil.findPlayer(m_9236_(), f_19804_.m_135370_(CONTROLLER));
        for (Entity e : m_9236_().getEntitiesOfClass(Entity.class, getBoundingBox(), e -> e != this)) hitEntityCrash(controller, e);
    }

    public void hitEntityCrash(Player player, Entity target) {
        target.m_6469_(m_9236_().damageSources().generic(), (float) (10 * m_20184_().m_82553_()));
    }

    @Override
    public void destroy() {
        boolean armed = f_19804_.m_135370_(AMMO) > 0;
        createCustomExplosion().radius(armed ? 5 : 2).damage(armed ? 40 : 5).explode();
        m_146870_();
    }

    public boolean getFire() {
        return fire;
    }

    public void setFire(boolean fire) {
        this.fire = fire;
    }

    public float getYaw(float partialTick) {
        return m_146908_();
    }

    public float getBodyPitch(float partialTick) {
        return m_146909_();
    }

    public float getRoll(float partialTick) {
        return leftInputDown == rightInputDown ? 0 : leftInputDown ? -20 : 20;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
