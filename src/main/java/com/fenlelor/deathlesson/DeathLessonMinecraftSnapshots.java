/*
 * Converts a server player and a damage source into plain snapshot records from the core package,
 * so later code works with strings, numbers and enums. damageEvent captures one hit: a value read
 * from the player's level, the amount, the source id and a readable form of it, attacker details,
 * health before and after, position, dimension and a set of damage categories built by classify.
 * gearSnapshot captures the four armor slots, the active effects, where a totem is held, both
 * hands, whether a shield item is present and whether the player is using that item. Item,
 * enchantment, effect and entity ids come from Forge registries, with fallbacks when a key is
 * missing. The class holds no state.
 */
package com.fenlelor.deathlesson;

import com.fenlelor.deathlesson.core.ArmorPieceSnapshot;
import com.fenlelor.deathlesson.core.DamageCategory;
import com.fenlelor.deathlesson.core.DamageEventSnapshot;
import com.fenlelor.deathlesson.core.GearSnapshot;
import com.fenlelor.deathlesson.core.ItemSnapshot;
import com.fenlelor.deathlesson.core.PositionSnapshot;
import com.fenlelor.deathlesson.core.StatusEffectSnapshot;
import com.fenlelor.deathlesson.core.TotemStatus;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class DeathLessonMinecraftSnapshots {
    /**
     * Private so the class is used only through its static methods.
     */
    private DeathLessonMinecraftSnapshots() {
    }

    public static DamageEventSnapshot damageEvent(ServerPlayer player, DamageSource source, double amount, double healthBefore, double healthAfter) {
        // A null source yields the id "unknown" and leaves both attacker and direct null, so
        // classify can only match on the id string.
        String sourceId = source == null ? "unknown" : source.m_19385_();
        Vec3 position = player.m_20182_();
        Entity attacker = source == null ? null : source.m_7639_();
        Entity direct = source == null ? null : source.m_7640_();
        // classify returns a new mutable EnumSet for each call, so the effect checks below can add
        // to it freely.
        EnumSet<DamageCategory> categories = classify(sourceId, attacker, direct);
        // A MAGIC hit also gains POISON here, or WITHER on the next check, when the player has the
        // MobEffects entry tested on that line; hits without MAGIC are never widened this way.
        if (categories.contains(DamageCategory.MAGIC) && player.m_21023_(MobEffects.f_19614_)) {
            categories.add(DamageCategory.POISON);
        }
        if (categories.contains(DamageCategory.MAGIC) && player.m_21023_(MobEffects.f_19615_)) {
            categories.add(DamageCategory.WITHER);
        }
        // The three attacker fields are all null when there is no attacker; displayName and
        // entityTypeId return null for that case themselves.
        return new DamageEventSnapshot(
            player.m_9236_().m_46467_(),
            amount,
            sourceId,
            readableSourceName(sourceId),
            attacker == null ? null : attacker.m_20148_().toString(),
            displayName(attacker),
            entityTypeId(attacker),
            healthBefore,
            healthAfter,
            new PositionSnapshot(position.f_82479_, position.f_82480_, position.f_82481_),
            player.m_9236_().m_46472_().m_135782_().toString(),
            categories
        );
    }

    public static GearSnapshot gearSnapshot(ServerPlayer player) {
        // Slots are read in a fixed head, chest, legs, feet order, and List.of gives an
        // unmodifiable list, so each slot keeps its index.
        List<ArmorPieceSnapshot> armor = List.of(
            armorPiece("head", player.m_6844_(EquipmentSlot.HEAD)),
            armorPiece("chest", player.m_6844_(EquipmentSlot.CHEST)),
            armorPiece("legs", player.m_6844_(EquipmentSlot.LEGS)),
            armorPiece("feet", player.m_6844_(EquipmentSlot.FEET))
        );

        List<StatusEffectSnapshot> effects = new ArrayList<>();
        for (MobEffectInstance effect : player.m_21220_()) {
            // The registry key is preferred; an effect without one falls back to its description
            // string, which readableEffectName also trims to its last segment for display.
            String id = Optional.ofNullable(ForgeRegistries.MOB_EFFECTS.getKey(effect.m_19544_()))
                .map(ResourceLocation::toString)
                .orElse(effect.m_19576_());
            effects.add(new StatusEffectSnapshot(id, readableEffectName(effect.m_19576_()), effect.m_19564_(), effect.m_19557_()));
        }

        ItemSnapshot mainHand = itemSnapshot(player.m_21205_());
        ItemSnapshot offHand = itemSnapshot(player.m_21206_());
        // The last flag is true only while the player is using an item and that item is the same
        // one hasShield looks for.
        return new GearSnapshot(
            armor,
            effects,
            totemStatus(player),
            mainHand,
            offHand,
            hasShield(player),
            player.m_6117_() && player.m_21211_().m_150930_(Items.f_42740_)
        );
    }

    private static ArmorPieceSnapshot armorPiece(String slot, ItemStack stack) {
        // A null or empty stack becomes the empty ItemSnapshot with the empty flag true and the
        // damaged flag false; otherwise the damaged flag is taken from the ItemSnapshot itself.
        if (stack == null || stack.m_41619_()) {
            return new ArmorPieceSnapshot(slot, ItemSnapshot.emptyStack(), true, false);
        }
        ItemSnapshot item = itemSnapshot(stack);
        return new ArmorPieceSnapshot(slot, item, false, item.badlyDamaged());
    }

    private static ItemSnapshot itemSnapshot(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return ItemSnapshot.emptyStack();
        }
        // Both values stay 0 for stacks that fail this check, so such items report no durability
        // at all.
        int maxDamage = stack.m_41763_() ? stack.m_41776_() : 0;
        int damage = stack.m_41763_() ? stack.m_41773_() : 0;
        // An item with no registry key is recorded as "unknown".
        String itemId = Optional.ofNullable(ForgeRegistries.ITEMS.getKey(stack.m_41720_()))
            .map(ResourceLocation::toString)
            .orElse("unknown");
        // The third argument false marks a real stack, the counterpart of
        // ItemSnapshot.emptyStack().
        return new ItemSnapshot(
            stack.m_41786_().getString(),
            itemId,
            false,
            maxDamage,
            damage,
            enchantments(stack)
        );
    }

    /**
     * One display string per enchantment entry, in the map's iteration order; a null or blank text
     * name falls back to the registry key, then to "unknown enchantment".
     */
    private static List<String> enchantments(ItemStack stack) {
        List<String> names = new ArrayList<>();
        for (Map.Entry<Enchantment, Integer> entry : EnchantmentHelper.m_44831_(stack).entrySet()) {
            String name = entry.getKey().m_44700_(entry.getValue()).getString();
            if (name == null || name.isBlank()) {
                name = Optional.ofNullable(ForgeRegistries.ENCHANTMENTS.getKey(entry.getKey()))
                    .map(ResourceLocation::toString)
                    .orElse("unknown enchantment");
            }
            names.add(name);
        }
        return names;
    }

    /**
     * Hands are checked before the inventory, so a hand always wins: a totem in the offhand plus
     * one in the inventory gives IN_OFFHAND, and one in each hand gives IN_BOTH_HANDS.
     */
    private static TotemStatus totemStatus(ServerPlayer player) {
        boolean mainHand = isTotem(player.m_21205_());
        boolean offHand = isTotem(player.m_21206_());
        if (mainHand && offHand) {
            return TotemStatus.IN_BOTH_HANDS;
        }
        if (mainHand) {
            return TotemStatus.IN_MAIN_HAND;
        }
        if (offHand) {
            return TotemStatus.IN_OFFHAND;
        }
        // Only this inventory list is scanned, and the first totem found ends the search.
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (isTotem(stack)) {
                return TotemStatus.IN_INVENTORY_ONLY;
            }
        }
        return TotemStatus.NOT_PRESENT;
    }

    private static boolean isTotem(ItemStack stack) {
        return stack != null && stack.m_150930_(Items.f_42747_);
    }

    /**
     * True as soon as either hand or any stack in the same inventory list matches the item; the
     * hands are checked first.
     */
    private static boolean hasShield(ServerPlayer player) {
        if (player.m_21205_().m_150930_(Items.f_42740_) || player.m_21206_().m_150930_(Items.f_42740_)) {
            return true;
        }
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_150930_(Items.f_42740_)) {
                return true;
            }
        }
        return false;
    }

    private static EnumSet<DamageCategory> classify(String sourceId, Entity attacker, Entity direct) {
        EnumSet<DamageCategory> categories = EnumSet.noneOf(DamageCategory.class);
        // Matching is case-insensitive substring search on the lower-cased id; a null id becomes
        // an empty string that matches no rule, leaving only the attacker checks.
        String source = sourceId == null ? "" : sourceId.toLowerCase(Locale.ROOT);

        // Rules are not exclusive: every rule that matches adds its categories, so an id
        // containing "lava" gets both LAVA and FIRE.
        if (source.contains("lava")) {
            categories.add(DamageCategory.LAVA);
            categories.add(DamageCategory.FIRE);
        }
        // "firework" is excluded so firework ids are not treated as fire, while an id like
        // "onFire" lowers to "onfire" and still matches "fire".
        if ((source.contains("fire") && !source.contains("firework")) || source.contains("burn") || source.contains("hotfloor") || source.contains("hot_floor") || source.contains("on_fire")) {
            categories.add(DamageCategory.FIRE);
        }
        // "falling" is excluded so "fallingblock" gives FALLING_BLOCK below instead of FALL.
        if (source.contains("fall") && !source.contains("falling")) {
            categories.add(DamageCategory.FALL);
        }
        // The direct entity being a Projectile is enough on its own, even when the id has none of
        // these words.
        if (source.contains("arrow") || source.contains("trident") || source.contains("projectile") || direct instanceof Projectile) {
            categories.add(DamageCategory.PROJECTILE);
        }
        if (source.contains("explosion") || source.contains("explode")) {
            categories.add(DamageCategory.EXPLOSION);
        }
        if (source.contains("magic") || source.contains("indirectmagic")) {
            categories.add(DamageCategory.MAGIC);
        }
        if (source.contains("poison")) {
            categories.add(DamageCategory.POISON);
        }
        if (source.contains("wither")) {
            categories.add(DamageCategory.WITHER);
        }
        if (source.contains("drown")) {
            categories.add(DamageCategory.DROWNING);
        }
        if (source.contains("starve")) {
            categories.add(DamageCategory.STARVATION);
        }
        // Ids are compared lower-cased, so "inWall" matches "inwall".
        if (source.contains("inwall") || source.contains("cram") || source.contains("suffocat")) {
            categories.add(DamageCategory.SUFFOCATION);
        }
        if (source.contains("freeze")) {
            categories.add(DamageCategory.FREEZING);
        }
        if (source.contains("outofworld") || source.contains("void")) {
            categories.add(DamageCategory.VOID);
        }
        if (source.contains("cactus") || source.contains("sweetberry") || source.contains("berry") || source.contains("sting") || source.contains("thorns")) {
            categories.add(DamageCategory.CONTACT);
        }
        // The else branch means an anvil gets ANVIL plus FALLING_BLOCK, while other falling-block
        // ids get FALLING_BLOCK only.
        if (source.contains("anvil")) {
            categories.add(DamageCategory.ANVIL);
            categories.add(DamageCategory.FALLING_BLOCK);
        } else if (source.contains("fallingblock") || source.contains("falling_block") || source.contains("stalactite")) {
            categories.add(DamageCategory.FALLING_BLOCK);
        }

        // Player is tested first because a player is also a LivingEntity, so at most one of PLAYER
        // or MOB is added; non-living attackers add neither.
        if (attacker instanceof Player) {
            categories.add(DamageCategory.PLAYER);
        } else if (attacker instanceof LivingEntity) {
            categories.add(DamageCategory.MOB);
        }

        // UNKNOWN is added only when no other rule matched, so the returned set is never empty.
        if (categories.isEmpty()) {
            categories.add(DamageCategory.UNKNOWN);
        }
        return categories;
    }

    private static String displayName(Entity entity) {
        return entity == null ? null : entity.m_5446_().getString();
    }

    private static String entityTypeId(Entity entity) {
        if (entity == null) {
            return null;
        }
        // An entity type without a registry key falls back to the type's own toString.
        return Optional.ofNullable(ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()))
            .map(ResourceLocation::toString)
            .orElse(entity.m_6095_().toString());
    }

    /**
     * For example "hot_floor" becomes "hot floor" and "a.b" becomes "a b"; null or blank ids give
     * "unknown".
     */
    private static String readableSourceName(String sourceId) {
        if (sourceId == null || sourceId.isBlank()) {
            return "unknown";
        }
        return sourceId.replace('.', ' ').replace('_', ' ');
    }

    private static String readableEffectName(String descriptionId) {
        if (descriptionId == null || descriptionId.isBlank()) {
            return "unknown";
        }
        // Keep only the last segment of the description key, e.g. "effect.minecraft.slowness" -> "slowness"
        int lastDot = descriptionId.lastIndexOf('.');
        String raw = lastDot >= 0 ? descriptionId.substring(lastDot + 1) : descriptionId;
        // A key with no dot is used whole before underscores are turned into spaces.
        return raw.replace('_', ' ');
    }
}
