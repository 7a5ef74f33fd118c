/*
 * Checks how DeathLessonMinecraftSnapshots turns a host player and a DamageSource into core
 * snapshots. The categories from damageEvent come from the message id and from the direct entity
 * and the attacker. A Projectile adds PROJECTILE, a player attacker adds PLAYER and another living
 * attacker adds MOB, and active effects add to magic damage. gearSnapshot reads the inventory,
 * both hands, the item in use and the armor slots. Each test gets its own player, because JUnit
 * builds a new instance per test method.
 */
package com.fenlelor.deathlesson;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenlelor.deathlesson.core.DamageCategory;
import com.fenlelor.deathlesson.core.GearSnapshot;
import com.fenlelor.deathlesson.core.TotemStatus;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class DeathLessonMinecraftSnapshotsTest {
    /**
     * This class has no reset, so the effects and gear added in one test stay out of the other
     * only because each test method gets a fresh instance and player.
     */
    private final ServerPlayer player = TestHost.player(true);
    private final EntityType mobType = new EntityType("Skeleton");

    @Test
    void damageIsClassifiedBySourceAttackerDirectEntityAndEffects() {
        LivingEntity skeleton = new LivingEntity(mobType, player.m_9236_());
        Projectile arrow = new Projectile(new EntityType("Arrow"), player.m_9236_());
        ServerPlayer rival = TestHost.player(false);

        // "lava" yields both LAVA and FIRE, and "anvil" yields ANVIL plus FALLING_BLOCK. An id
        // with no matching rule and no entities, such as "generic", falls back to UNKNOWN.
        assertEquals(EnumSet.of(DamageCategory.LAVA, DamageCategory.FIRE), categories("lava", null, null));
        assertEquals(EnumSet.of(DamageCategory.ANVIL, DamageCategory.FALLING_BLOCK), categories("anvil", null, null));
        assertEquals(EnumSet.of(DamageCategory.FALLING_BLOCK), categories("fallingStalactite", null, null));
        // The same arrow gives PLAYER or MOB depending on the attacker, and only PROJECTILE when
        // there is no attacker.
        assertEquals(EnumSet.of(DamageCategory.PROJECTILE, DamageCategory.PLAYER), categories("fireworks", arrow, rival));
        assertEquals(EnumSet.of(DamageCategory.PROJECTILE, DamageCategory.MOB), categories("arrow", arrow, skeleton));
        assertEquals(EnumSet.of(DamageCategory.PROJECTILE), categories("thrown", arrow, null));
        assertEquals(EnumSet.of(DamageCategory.PLAYER), categories("player", rival, rival));
        assertEquals(EnumSet.of(DamageCategory.UNKNOWN), categories("generic", null, null));

        // With effects f_19614_ and f_19615_ active, "magic" damage also gets POISON and WITHER.
        // The arrow hit keeps the same categories. The first effect in the gear snapshot is named
        // "poison".
        player.addEffect(new MobEffectInstance(MobEffects.f_19614_, 100, 0));
        player.addEffect(new MobEffectInstance(MobEffects.f_19615_, 100, 1));
        assertEquals(EnumSet.of(DamageCategory.MAGIC, DamageCategory.POISON, DamageCategory.WITHER), categories("magic", null, null));
        assertEquals(EnumSet.of(DamageCategory.PROJECTILE, DamageCategory.MOB), categories("arrow", arrow, skeleton));
        assertEquals("poison", DeathLessonMinecraftSnapshots.gearSnapshot(player).statusEffects().get(0).displayName());
    }

    @Test
    void gearSnapshotFindsTotemsAndARaisedShield() {
        // Totem status is checked step by step. With item f_42747_ in inventory slot 5 only, it is
        // IN_INVENTORY_ONLY. It then moves through the offhand, both hands, and the main hand
        // alone once the offhand is emptied.
        assertEquals(TotemStatus.NOT_PRESENT, gear().totemStatus());
        player.m_150109_().f_35974_.set(5, new ItemStack(Items.f_42747_));
        assertEquals(TotemStatus.IN_INVENTORY_ONLY, gear().totemStatus());
        player.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.f_42747_));
        assertEquals(TotemStatus.IN_OFFHAND, gear().totemStatus());
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42747_));
        assertEquals(TotemStatus.IN_BOTH_HANDS, gear().totemStatus());
        player.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
        assertEquals(TotemStatus.IN_MAIN_HAND, gear().totemStatus());

        assertFalse(gear().shieldAvailable());
        // Item f_42740_ at damage value 330 in the offhand, raised with startUsingItem, counts as
        // an available raised shield. Its line reads 6/336, which is 336 - 330. With no armor
        // worn, all four armor slots are listed as missing.
        player.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.f_42740_).setDamageValue(330));
        player.startUsingItem(EquipmentSlot.OFFHAND);
        GearSnapshot gear = gear();
        assertTrue(gear.shieldAvailable() && gear.shieldRaised());
        assertEquals("Shield (6/336)", gear.offHand().displayLine());
        assertEquals(Set.of("head", "chest", "legs", "feet"), Set.copyOf(gear.missingArmorSlots()));
    }

    /**
     * Each hit is built with 1.0 damage and health going from 20.0 to 19.0; only its categories
     * are read.
     */
    private EnumSet<DamageCategory> categories(String msgId, Entity direct, Entity attacker) {
        return DeathLessonMinecraftSnapshots.damageEvent(player, new DamageSource(msgId, direct, attacker), 1.0, 20.0, 19.0).categories();
    }

    private GearSnapshot gear() {
        return DeathLessonMinecraftSnapshots.gearSnapshot(player);
    }
}
