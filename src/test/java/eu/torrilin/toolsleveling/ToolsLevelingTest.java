/*
 * Drives the plugin end to end through a stub server. Each test writes config.yml into a temporary
 * plugins folder, starts a server of a chosen version and joins Steve with upgrades.use. It then
 * sends commands, block breaks, kills and menu clicks and checks lore, received messages,
 * permissions and the open view. The helpers share the server, player and permissions fields, so
 * start must run before any other helper. Expected messages are read from the loaded config
 * through text, so assertions follow the config's wording rather than fixed strings.
 */
package eu.torrilin.toolsleveling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.PermissionAttachment;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Each test starts the stand-in server, which loads the plugin through plugin.yml, and acts as a
 * player does: typed commands, events and clicks.
 */
class ToolsLevelingTest {

    /**
     * JUnit supplies a fresh, empty directory for each test, so config and bStats files never
     * carry over between tests.
     */
    @TempDir
    Path plugins;

    private Server server;
    private Player player;
    /**
     * Steve's attachment, which tests use to switch upgrades.use, upgrades.open and upgrades.admin
     * after start.
     */
    private PermissionAttachment permissions;

    /** Starts the server; each pair of texts is replaced in the default config.yml before it loads. */
    private void start(String version, String... replacements) throws Exception {
        // The relative path means the tests must run with the project root as the working
        // directory.
        String config = new String(Files.readAllBytes(Paths.get("src/main/resources/config.yml")), StandardCharsets.UTF_8);
        // Replacements go in from-to pairs, each applied to the result of the previous one. An odd
        // count makes replacements[i + 1] throw ArrayIndexOutOfBoundsException, and an empty pair
        // leaves the text unchanged.
        for (int i = 0; i < replacements.length; i += 2) {
            config = config.replace(replacements[i], replacements[i + 1]);
        }
        // The folder must match the name in plugin.yml, because loadPlugin uses pluginsFolder/name
        // as the plugin's data folder.
        Files.createDirectories(plugins.resolve("ToolsLeveling"));
        Files.write(plugins.resolve("ToolsLeveling/config.yml"), config.getBytes(StandardCharsets.UTF_8));
        // Constructing a Server also makes it the one Bukkit's static methods answer for,
        // replacing the previous test's server.
        server = new Server(version, plugins.toFile());
        server.loadPlugin();
        player = server.join("Steve");
        permissions = player.addAttachment(Main.getInstance());
        // Steve starts with upgrades.use only; the tests that check the menu grant upgrades.open
        // themselves or expect the plugin to grant it.
        permissions.setPermission("upgrades.use", true);
    }

    private static String text(String key) {
        // Applies the same & colour translation that the received messages carry, so expected
        // strings compare equal to what Steve gets.
        return ChatColor.translateAlternateColorCodes('&', Main.getConfigManager().getConfig().getString(key));
    }

    /**
     * Returns the exact stack placed in the hand, so tests can inspect that object after the
     * plugin changes it.
     */
    private ItemStack hold(Material material) {
        ItemStack item = new ItemStack(material);
        player.getInventory().setItemInMainHand(item);
        return item;
    }

    /**
     * Dispatches one event object the given number of times instead of building a new one per
     * call; zero dispatches nothing.
     */
    private void repeat(int times, Event event) {
        for (int i = 0; i < times; i++) {
            server.getPluginManager().callEvent(event);
        }
    }

    private BlockBreakEvent blockBreak() {
        return new BlockBreakEvent(player);
    }

    private EntityDeathEvent kill() {
        LivingEntity mob = new LivingEntity();
        // Setting Steve as killer makes the death count for him; deaths without a killer are
        // expected to level nothing.
        mob.setKiller(player);
        return new EntityDeathEvent(mob);
    }

    /**
     * Reads the held item's lore again on each call; tests treat null as the tool never having
     * been levelled.
     */
    private List<String> lore() {
        return player.getInventory().getItemInMainHand().getItemMeta().getLore();
    }

    /**
     * Needs an open view. The raw slot indexes the whole view, so for the 9-slot menu 0 to 8 are
     * menu slots and 9 lies past it. The event is returned after dispatch so the caller can read
     * whether it was cancelled.
     */
    private InventoryClickEvent click(int rawSlot) {
        InventoryClickEvent click = new InventoryClickEvent(player.getOpenInventory(), rawSlot);
        server.getPluginManager().callEvent(click);
        return click;
    }

    /** Levels a diamond pickaxe twice, from 1 to 3, and opens the menu; returns the held pickaxe. */
    private ItemStack levelUpAndOpenTheMenu(String version) throws Exception {
        start(version);
        ItemStack tool = hold(Material.DIAMOND_PICKAXE);
        // 31 breaks is 10 + 20 + 1: levels 1 and 2 fill, and one more point moves the pickaxe to
        // level 3. The command then works without setting upgrades.open, because a level-up is
        // expected to grant it.
        repeat(31, blockBreak());
        server.dispatchCommand(player, "upgrades open");
        return tool;
    }

    @ParameterizedTest
    @CsvSource({"1.13.2, EventsItemTag", "1.14.4, Events", "1.15.2, Events", "1.12.2, ''"})
    void enableChoosesTheListenerByVersion(String version, String listener) throws Exception {
        List<String> logged = new ArrayList<>();
        Logger logger = Logger.getLogger("ToolsLeveling");
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }

            @Override
            public void flush() {}

            @Override
            public void close() {}
        };
        logger.addHandler(handler);
        // Logger.getLogger returns one shared logger per name, so the handler is removed in
        // finally; otherwise it would keep collecting messages in later tests, even if loading
        // throws.
        try {
            server = new Server(version, plugins.toFile());
            server.loadPlugin();
        } finally {
            logger.removeHandler(handler);
        }
        List<String> registered = new ArrayList<>();
        // Comparing simple class names expects exactly one listener: EventsItemTag on 1.13.2,
        // Events on 1.14 and later, and none on 1.12.2.
        server.getPluginManager().getRegisteredListeners().forEach(l -> registered.add(l.getClass().getSimpleName()));
        assertEquals(listener.isEmpty() ? Arrays.asList() : Arrays.asList(listener), registered);
        // 1.12.2 must log exactly one line, and supported versions must log nothing.
        assertEquals(listener.isEmpty() ? Arrays.asList("Unsupported server version!") : Arrays.asList(), logged);
        // Both files are expected whatever the version, so they must be written even when no
        // listener is registered.
        assertTrue(Files.isRegularFile(plugins.resolve("ToolsLeveling/config.yml")));
        assertTrue(Files.isRegularFile(plugins.resolve("bStats/config.yml")));

        player = server.join("Steve");
        player.addAttachment(Main.getInstance()).setPermission("upgrades.use", true);
        // Even on 1.12.2 the command is expected to answer; only the first received line is
        // checked here.
        server.dispatchCommand(player, "upgrades");
        assertEquals(text("menuHeader"), player.getReceived().get(0));
    }

    @Test
    void upgradesCommandShowsHelpOrUsage() throws Exception {
        start("1.15.2");
        server.dispatchCommand(player, "upgrades");
        // Players with upgrades.use get three help lines, header first and footer last.
        assertEquals(Arrays.asList(text("menuHeader"), text("menuUpgrades"), text("menuFooter")), player.getReceived());

        player.getReceived().clear();
        permissions.setPermission("upgrades.admin", true);
        server.dispatchCommand(player, "upgrades");
        // upgrades.admin inserts menuReload just before the footer.
        assertEquals(Arrays.asList(text("menuHeader"), text("menuUpgrades"), text("menuReload"), text("menuFooter")), player.getReceived());

        player.getReceived().clear();
        // An unknown subcommand and a sender without upgrades.use each get the usage line once,
        // which gives the two identical lines asserted below.
        server.dispatchCommand(player, "upgrades fly");
        permissions.setPermission("upgrades.use", false);
        server.dispatchCommand(player, "upgrades");
        assertEquals(Arrays.asList("/upgrades [open|reload]", "/upgrades [open|reload]"), player.getReceived());

        List<String> console = new ArrayList<>();
        // This sender holds every permission but is not a Player, and it still gets only the
        // usage, so the help list is expected only for players.
        server.dispatchCommand(new CommandSender() {
            @Override
            public void sendMessage(String message) {
                console.add(message);
            }

            @Override
            public boolean hasPermission(String name) {
                return true;
            }
        }, "upgrades");
        assertEquals(Arrays.asList("/upgrades [open|reload]"), console);
    }

    @ParameterizedTest
    @CsvSource({
        "DIAMOND_PICKAXE, vanishing_curse efficiency fortune mending silk_touch unbreaking",
        "IRON_AXE, bane_of_arthropods vanishing_curse efficiency fortune mending sharpness silk_touch smite unbreaking",
        "GOLDEN_SHOVEL, vanishing_curse efficiency fortune mending silk_touch unbreaking",
        "WOODEN_SWORD, bane_of_arthropods vanishing_curse fire_aspect knockback looting mending sharpness smite sweeping unbreaking",
        "STONE_SWORD, bane_of_arthropods vanishing_curse fire_aspect knockback looting mending sharpness smite sweeping unbreaking"})
    void openOffersThreeBooksForTheHeldToolsKind(Material tool, String enchantments) throws Exception {
        start("1.15.2");
        hold(tool);
        server.dispatchCommand(player, "upgrades open");
        // Without upgrades.open the command only answers noPermission, and no view is opened.
        assertEquals(Arrays.asList(text("noPermission")), player.getReceived());
        assertNull(player.getOpenInventory());

        permissions.setPermission("upgrades.open", true);
        // Each of the 20 openings builds a fresh menu that is checked against the same rules, so
        // choices that differ between openings are sampled many times.
        for (int round = 0; round < 20; round++) {
            server.dispatchCommand(player, "upgrades open");
            Inventory menu = player.getOpenInventory().getTopInventory();
            assertTrue(menu.getHolder() instanceof UpgradesHolder);
            assertEquals(ChatColor.GOLD + "Upgrades menu", menu.getTitle());
            assertEquals(9, menu.getSize());
            for (int slot = 0; slot < 9; slot++) {
                // Books sit only in slots 2, 4 and 6; every other slot of the nine stays empty.
                if (slot == 2 || slot == 4 || slot == 6) {
                    assertEquals(Material.ENCHANTED_BOOK, menu.getItem(slot).getType());
                    Map<Enchantment, Integer> offered = menu.getItem(slot).getItemMeta().getEnchants();
                    assertEquals(1, offered.size());
                    Enchantment enchantment = offered.keySet().iterator().next();
                    // The key's path, such as efficiency from minecraft:efficiency, must be in the
                    // list for the held tool's kind. Wooden and stone swords share one list.
                    assertTrue(Arrays.asList(enchantments.split(" ")).contains(enchantment.getKey().getKey()));
                    int level = offered.get(enchantment);
                    // Each offered level must lie between the enchantment's own start and maximum
                    // level.
                    assertTrue(level >= enchantment.getStartLevel() && level <= enchantment.getMaxLevel());
                } else {
                    assertNull(menu.getItem(slot));
                }
            }
        }
    }

    @Test
    void reloadReadsTheEditedConfigOnlyForAdmins() throws Exception {
        start("1.14.4");
        Path config = plugins.resolve("ToolsLeveling/config.yml");
        // The file on disk is edited after the plugin has already loaded it.
        String edited = new String(Files.readAllBytes(config), StandardCharsets.UTF_8).replace("Config reloaded.", "Edited and reloaded.");
        Files.write(config, edited.getBytes(StandardCharsets.UTF_8));

        server.dispatchCommand(player, "upgrades reload");
        // Without upgrades.admin the reload is silent, and the loaded text still holds the
        // original message, so the file was not read again.
        assertTrue(player.getReceived().isEmpty());
        assertEquals(ChatColor.translateAlternateColorCodes('&', "&aConfig reloaded."), text("reload"));

        permissions.setPermission("upgrades.admin", true);
        server.dispatchCommand(player, "upgrades reload");
        // With admin rights, the reply already uses the edited text, so the file is read again
        // before the reply is sent.
        assertEquals(Arrays.asList(ChatColor.translateAlternateColorCodes('&', "&aEdited and reloaded.")), player.getReceived());
    }

    @ParameterizedTest
    @ValueSource(strings = {"1.13.2", "1.15.2"})
    void breakingBlocksLevelsTheToolAndGrantsAnUpgrade(String version) throws Exception {
        start(version);
        hold(Material.DIAMOND_PICKAXE);
        repeat(1, blockBreak());
        // Lore has three lines: tool info, level and xp. The numbers are appended directly after
        // the translated labels.
        assertEquals(Arrays.asList(text("pluginToolInfo"), text("itemLevel") + 1, text("itemXp") + 1), lore());

        repeat(9, blockBreak());
        assertEquals(Arrays.asList(text("pluginToolInfo"), text("itemLevel") + 1, text("itemXp") + 10), lore());
        // Filling level 1 with all 10 xp sends nothing and grants no upgrade yet.
        assertTrue(player.getReceived().isEmpty());
        assertFalse(player.hasPermission("upgrades.open"));

        repeat(1, blockBreak());
        // The 11th break moves to level 2 with 1 xp. Steve receives a sound, the level-up text and
        // a clickable line whose hover text and click command the stub records in brackets.
        assertEquals(Arrays.asList(text("pluginToolInfo"), text("itemLevel") + 2, text("itemXp") + 1), lore());
        assertEquals(Arrays.asList("[sound ENTITY_EXPERIENCE_ORB_PICKUP]", text("itemLevelUp"),
                text("openUpgradesGui") + " [hover: " + text("openUpgradesGuiHover") + "] [click: /upgrades open]"), player.getReceived());
        assertTrue(player.hasPermission("upgrades.open"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"1.13.2", "1.15.2"})
    void killsLevelTheSwordAndALevelWithoutEntryIsTheLast(String version) throws Exception {
        start(version);
        hold(Material.IRON_SWORD);
        // Deaths with no killer must leave the sword untouched.
        repeat(3, new EntityDeathEvent(new LivingEntity()));
        assertNull(lore());

        // 10, 20, 30 and 40 xp leave levels 1 to 4; level 5 has no entry.
        repeat(200, kill());
        assertEquals(Arrays.asList(text("pluginToolInfo"), text("itemLevel") + 5, text("itemXp") + 100), lore());
        // Only the four threshold crossings send itemLevelUp; points gained on level 5 send
        // nothing more.
        assertEquals(4, player.getReceived().stream().filter(text("itemLevelUp")::equals).count());
    }

    @ParameterizedTest
    @CsvSource({
        "1.13.2, 'toolsLeveling: true', 'toolsLeveling: false', DIAMOND_AXE, true",
        "1.15.2, 'toolsLeveling: true', 'toolsLeveling: false', DIAMOND_AXE, true",
        "1.13.2, 'swordLeveling: true', 'swordLeveling: false', DIAMOND_SWORD, false",
        "1.15.2, 'swordLeveling: true', 'swordLeveling: false', DIAMOND_SWORD, false",
        "1.13.2, 'legacyItems: false', 'legacyItems: true', DIAMOND_AXE, true",
        "1.15.2, 'legacyItems: false', 'legacyItems: true', DIAMOND_AXE, true",
        "1.13.2, '', '', STONE_PICKAXE, true",
        "1.15.2, '', '', STONE_PICKAXE, true"})
    void switchesAndTheAllowedListStopLeveling(String version, String from, String to, Material tool, boolean breaking) throws Exception {
        // Each row flips one config switch. The empty pair keeps the default file, so the stone
        // pickaxe is expected to be refused by the default allowed list alone.
        start(version, from, to);
        hold(tool);
        // Tools are levelled by breaks and swords by kills, as the breaking column chooses.
        repeat(3, breaking ? blockBreak() : kill());
        assertNull(lore());
    }

    @ParameterizedTest
    @ValueSource(strings = {"1.13.2", "1.15.2"})
    void withoutUpgradesUseNothingLevels(String version) throws Exception {
        start(version);
        permissions.setPermission("upgrades.use", false);
        hold(Material.DIAMOND_SWORD);
        // Both sources are fired, so neither path may level without upgrades.use.
        repeat(3, blockBreak());
        repeat(3, kill());
        assertNull(lore());
    }

    @ParameterizedTest
    @ValueSource(strings = {"1.13.2", "1.15.2"})
    void theLevelUpGoesToThePlayerUsingTheTool(String version) throws Exception {
        start(version);
        ItemStack tool = hold(Material.DIAMOND_PICKAXE);
        // Ten breaks fill level 1, so Alex's single break on the same stack crosses the threshold.
        repeat(10, blockBreak());
        Player alex = server.join("Alex");
        alex.addAttachment(Main.getInstance()).setPermission("upgrades.use", true);
        alex.getInventory().setItemInMainHand(tool);

        server.getPluginManager().callEvent(new BlockBreakEvent(alex));
        // Index 1, because the sound line arrives first, as in the breaking test.
        assertEquals(text("itemLevelUp"), alex.getReceived().get(1));
        assertTrue(alex.hasPermission("upgrades.open"));
        // Steve earned the first 10 xp, yet he receives nothing and gains no permission.
        assertTrue(player.getReceived().isEmpty());
        assertFalse(player.hasPermission("upgrades.open"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"1.13.2", "1.15.2"})
    void legacyItemsLevelsTheLegacyTools(String version) throws Exception {
        start(version, "legacyItems: false", "legacyItems: true");
        hold(Material.LEGACY_STONE_SWORD);
        repeat(2, blockBreak());
        // Only the xp line is checked: 2 after two breaks.
        assertEquals(text("itemXp") + 2, lore().get(2));
    }

    @ParameterizedTest
    @ValueSource(strings = {"1.13.2", "1.15.2"})
    void pickingABookEnchantsTheHeldToolOnce(String version) throws Exception {
        ItemStack tool = levelUpAndOpenTheMenu(version);
        Inventory menu = player.getOpenInventory().getTopInventory();

        // Clicks outside the menu (raw 9) and on an empty menu slot (3) stay uncancelled, enchant
        // nothing and keep the menu open.
        assertFalse(click(9).isCancelled());
        assertFalse(click(3).isCancelled());
        assertTrue(tool.getItemMeta().getEnchants().isEmpty());
        assertTrue(player.getOpenInventory() != null);

        // The book is read before the click so it can be compared afterwards.
        ItemStack book = menu.getItem(4);
        assertTrue(click(4).isCancelled());
        // The tool gains exactly the book's enchantments, and the cancelled click leaves the book
        // in its slot.
        assertEquals(book.getItemMeta().getEnchants(), tool.getItemMeta().getEnchants());
        assertEquals(book, menu.getItem(4));
        // The menu closes and upgrades.open is removed, even though two level-ups happened, so the
        // grant does not stack.
        assertNull(player.getOpenInventory());
        assertFalse(player.hasPermission("upgrades.open"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"1.13.2", "1.15.2"})
    void pickingWithAToolOutsideTheListIsRefused(String version) throws Exception {
        levelUpAndOpenTheMenu(version);
        player.getReceived().clear();
        // The held item is swapped after the menu opened, so the check applies to the item held at
        // click time.
        ItemStack stone = hold(Material.STONE_PICKAXE);

        // A refusal still cancels the click and closes the menu, but it keeps upgrades.open for
        // another try.
        assertTrue(click(2).isCancelled());
        assertEquals(Arrays.asList(text("notAllowedTool")), player.getReceived());
        assertTrue(stone.getItemMeta().getEnchants().isEmpty());
        assertNull(player.getOpenInventory());
        assertTrue(player.hasPermission("upgrades.open"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"1.13.2", "1.15.2"})
    void pickingWithUpgradesOpenFromElsewhereKeepsIt(String version) throws Exception {
        start(version);
        // The permission comes from Steve's own attachment rather than from a level-up.
        permissions.setPermission("upgrades.open", true);
        ItemStack tool = hold(Material.IRON_AXE);
        server.dispatchCommand(player, "upgrades open");

        // The pick still enchants and closes the menu. The attachment's permission is expected to
        // survive, so a pick must not remove a grant the plugin did not make.
        assertTrue(click(4).isCancelled());
        assertFalse(tool.getItemMeta().getEnchants().isEmpty());
        assertNull(player.getOpenInventory());
        assertTrue(player.hasPermission("upgrades.open"));
    }
}
