// Stand-in for Minecraft's LivingEntity: health, active effects and equipment; hurt() plays the game's damage step.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

public class LivingEntity extends Entity {
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health = 20.0f;
    private ItemStack useItem = ItemStack.EMPTY;

    public LivingEntity(EntityType type, Level level) {
        super(type, level);
    }

    /** Posts the LivingDamageEvent, lowers health, and at zero health posts the LivingDeathEvent. Armour and totems are not applied; the dead take no damage. */
    public void hurt(DamageSource source, float amount) {
        if (health <= 0.0f) {
            return;
        }
        // Changes listeners make to the amount, and cancelling, have no effect here; the game
        // posts LivingAttackEvent and LivingHurtEvent first and deals the amount the damage event
        // leaves.
        MinecraftForge.EVENT_BUS.post(new LivingDamageEvent(this, source, amount));
        health = Math.max(0.0f, health - amount);
        if (health <= 0.0f) {
            MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source));
        }
    }

    public void addEffect(MobEffectInstance effect) {
        effects.put(effect.m_19544_(), effect);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public void startUsingItem(EquipmentSlot hand) {
        useItem = m_6844_(hand);
    }

    public float m_21223_() {
        return health;
    }

    public boolean m_21023_(MobEffect effect) {
        return effects.containsKey(effect);
    }

    public Collection<MobEffectInstance> m_21220_() {
        return effects.values();
    }

    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    public boolean m_6117_() {
        return !useItem.m_41619_();
    }

    public ItemStack m_21211_() {
        return useItem;
    }
}
