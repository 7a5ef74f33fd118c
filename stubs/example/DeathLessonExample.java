// The host's part for Death Lesson: plays Minecraft and Forge around the mod on the stand-in in stubs/, and prints what the mod does.
package example;

import com.fenlelor.deathlesson.DeathLessonCommands;
import com.fenlelor.deathlesson.DeathLessonForgeEvents;
import com.fenlelor.deathlesson.DeathLessonMod;
import com.fenlelor.deathlesson.client.DeathLessonClient;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;

public final class DeathLessonExample {
    public static final ResourceLocation OVERWORLD = new ResourceLocation("minecraft", "overworld");

    private DeathLessonExample() {
    }

    /** Loads the mod as Forge does, and returns the server's command dispatcher holding the mod's commands. */
    public static CommandDispatcher<CommandSourceStack> loadMod() {
        new DeathLessonMod();
        // Forge finds event subscribers through annotations; here each class is registered by
        // hand, so a new subscriber class must be added to this list.
        MinecraftForge.EVENT_BUS.register(DeathLessonForgeEvents.class);
        MinecraftForge.EVENT_BUS.register(DeathLessonCommands.class);
        MinecraftForge.EVENT_BUS.register(DeathLessonClient.class);
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        return dispatcher;
    }

    /** A player joins a single-player world; a modded client has every channel the game registered, a vanilla one none. */
    public static ServerPlayer joinPlayer(String name, boolean moddedClient) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name);
        Minecraft.m_91087_().f_91074_ = new LocalPlayer(new Level(true, OVERWORLD), profile);
        Set<ResourceLocation> channels = moddedClient ? NetworkRegistry.CHANNELS.keySet() : Set.of();
        return new ServerPlayer(new Level(false, OVERWORLD), profile, new Connection(channels));
    }

    /** Clicks the link in a chat line: the client runs its command, without the slash, on the server. */
    public static int click(CommandDispatcher<CommandSourceStack> dispatcher, ServerPlayer player, Component line)
            throws CommandSyntaxException {
        for (Component part : line.getSiblings()) {
            ClickEvent click = part.getStyle().clickEvent();
            if (click != null && click.action() == ClickEvent.Action.RUN_COMMAND) {
                return dispatcher.execute(click.value().substring(1), new CommandSourceStack(player));
            }
        }
        throw new IllegalArgumentException("No link in: " + line.getString());
    }

    /** Renders the screen once and returns the texts it drew, in the order it drew them. */
    public static List<GuiGraphics.DrawnText> render(Screen screen) {
        GuiGraphics graphics = new GuiGraphics();
        screen.m_88315_(graphics, 0, 0, 0.0f);
        return graphics.drawn;
    }

    public static void main(String[] args) throws CommandSyntaxException {
        Minecraft minecraft = Minecraft.m_91087_();
        System.out.println("== 1. Forge loads Death Lesson");
        CommandDispatcher<CommandSourceStack> dispatcher = loadMod();

        System.out.println("== 2. Steve, on a client with the mod, takes damage and dies");
        ServerPlayer steve = joinPlayer("Steve", true);
        steve.setPos(120.5, 11.0, -34.5);
        steve.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(item("iron_sword", "Iron Sword", 250)));
        steve.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.f_42740_));
        steve.setItemSlot(EquipmentSlot.FEET, new ItemStack(item("iron_boots", "Iron Boots", 195)).setDamageValue(188));
        steve.setItemSlot(EquipmentSlot.CHEST, new ItemStack(item("diamond_chestplate", "Diamond Chestplate", 528))
                .enchant(ForgeRegistries.ENCHANTMENTS.register("protection", new Enchantment("Protection")), 4));
        steve.m_150109_().f_35974_.set(9, new ItemStack(Items.f_42747_));
        Level level = steve.m_9236_();
        LivingEntity skeleton = new LivingEntity(entityType("skeleton", "Skeleton"), level);
        LivingEntity zombie = new LivingEntity(entityType("zombie", "Zombie"), level);
        steve.addEffect(new MobEffectInstance(ForgeRegistries.MOB_EFFECTS.register("slowness", new MobEffect()), 240, 0));
        hurtAt(steve, 1000, new DamageSource("arrow", new Projectile(entityType("arrow", "Arrow"), level), skeleton), 3.0f);
        hurtAt(steve, 1040, new DamageSource("lava", null, null), 4.0f);
        hurtAt(steve, 1050, new DamageSource("lava", null, null), 4.0f);
        hurtAt(steve, 1060, new DamageSource("lava", null, null), 3.0f);
        hurtAt(steve, 1090, new DamageSource("mob", zombie, zombie), 6.0f);

        System.out.println("== 3. Steve's chat, then the click on its link");
        printChat(steve, 0);
        int chatSeen = steve.chat.size();
        System.out.println("-- Steve clicks the link; the chat answers:");
        click(dispatcher, steve, steve.chat.get(chatSeen - 1));
        printChat(steve, chatSeen);
        System.out.println("-- the client's open screen: " + minecraft.screen.getClass().getSimpleName() + "; it draws:");
        render(minecraft.screen).forEach(text -> System.out.println("  | " + text.text()));

        System.out.println("== 4. The game opens the death screen; Steve presses its Death Lesson button");
        minecraft.m_91152_(new DeathScreen());
        for (Button button : List.copyOf(minecraft.screen.widgets)) {
            System.out.println("-- death screen button: " + button.getMessage().getString());
            button.onPress();
        }
        System.out.println("-- open screen now: " + minecraft.screen.getClass().getSimpleName() + " (" + minecraft.screen.m_142562_().getString() + ")");

        System.out.println("== 5. Steve's commands");
        for (String command : List.of("deathlesson summary", "deathlesson debug", "deathlesson clear", "deathlesson last")) {
            chatSeen = steve.chat.size();
            int result = dispatcher.execute(command, new CommandSourceStack(steve));
            System.out.println("-- /" + command + " returned " + result);
            printChat(steve, chatSeen);
        }
    }

    private static void hurtAt(ServerPlayer player, long gameTick, DamageSource source, float amount) {
        player.m_9236_().setGameTime(gameTick);
        player.hurt(source, amount);
    }

    private static Item item(String id, String name, int maxDamage) {
        return ForgeRegistries.ITEMS.register(id, new Item(name, maxDamage));
    }

    private static EntityType entityType(String id, String name) {
        return ForgeRegistries.ENTITY_TYPES.register(id, new EntityType(name));
    }

    private static void printChat(ServerPlayer player, int from) {
        for (Component line : player.chat.subList(from, player.chat.size())) {
            System.out.println("  [chat] " + line.getString());
        }
    }
}
