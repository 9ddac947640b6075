// Stand-in for superbwarfare: only what uncomplicatedfpv calls; not the real library.
package com.atsuishio.superbwarfare.entity.vehicle.base;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;

public abstract class VehicleEntity extends Entity {
    public static final EntityDataAccessor<Integer> ENERGY = SynchedEntityData.m_135353_(VehicleEntity.class, EntityDataSerializers.f_135028_);
    public static final EntityDataAccessor<Float> POWER = SynchedEntityData.m_135353_(VehicleEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> HEALTH = SynchedEntityData.m_135353_(VehicleEntity.class, EntityDataSerializers.f_135029_);
    public boolean leftInputDown, rightInputDown, forwardInputDown, backInputDown, upInputDown, downInputDown;

    public VehicleEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(ENERGY, 0);
        f_19804_.m_135372_(POWER, 0f);
        f_19804_.m_135372_(HEALTH, getMaxHealth());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) f_19804_.m_135381_(HEALTH, tag.m_128457_("Health"));
        f_19804_.m_135381_(ENERGY, tag.getInt("Energy"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", getHealth());
        tag.putInt("Energy", getEnergy());
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        float health = getHealth();
        if (health <= 0) return false;
        setHealth(health - amount);
        if (getHealth() <= 0) destroy();
        return true;
    }

    public abstract void destroy();

    public float getMaxHealth() {
        return 50;
    }

    public float getHealth() {
        return f_19804_.m_135370_(HEALTH);
    }

    public void setHealth(float health) {
        f_19804_.m_135381_(HEALTH, Mth.m_14036_(health, 0, getMaxHealth()));
    }

    public int getEnergy() {
        return f_19804_.m_135370_(ENERGY);
    }

    public int getMaxEnergy() {
        return 10000;
    }

    public boolean hasEnergyStorage() {
        return getMaxEnergy() > 0;
    }

    public SoundEvent getEngineSound() {
        return null;
    }

    public float getEngineSoundVolume() {
        return Math.min(1, Math.abs(f_19804_.m_135370_(POWER)));
    }

    public void setLeftInputDown(boolean down) {
        leftInputDown = down;
    }

    public void setRightInputDown(boolean down) {
        rightInputDown = down;
    }

    public void setForwardInputDown(boolean down) {
        forwardInputDown = down;
    }

    public void setBackInputDown(boolean down) {
        backInputDown = down;
    }

    public void setUpInputDown(boolean down) {
        upInputDown = down;
    }

    public void setDownInputDown(boolean down) {
        downInputDown = down;
    }

    public CustomExplosion createCustomExplosion() {
        return new CustomExplosion();
    }

    public class CustomExplosion {
        private float radius, damage;

        public CustomExplosion radius(float radius) {
            this.radius = radius;
            return this;
        }

        public CustomExplosion damage(float damage) {
            this.damage = damage;
            return this;
        }

        public void explode() {
            Level level = m_9236_();
            for (Entity e : level.getEntitiesOfClass(Entity.class, getBoundingBox().inflate(radius), e -> e != VehicleEntity.this)) {
                e.m_6469_(level.damageSources().explosion(VehicleEntity.this), damage);
            }
            level.explosions.add(new Explosion(VehicleEntity.this, m_20185_(), m_20186_(), m_20189_(), radius));
        }
    }
}
