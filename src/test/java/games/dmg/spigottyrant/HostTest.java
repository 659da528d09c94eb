/*
 * Runs the plug-in end to end through StandInHost. Each test feeds in a script of typed lines
 * (join, op, tp, fill, look, tab, and player or console commands) and checks the captured output
 * text. All runs within one test share a temporary data folder, so a second run starts from the
 * state the first one saved, which is how restarts are exercised. The shared script parts build a
 * running game and then spend choices in it.
 */
package games.dmg.spigottyrant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInHost;

/** Each job as a server runs it: the stand-in host loads the plug-in and takes typed lines. */
class HostTest {
    /**
     * Three players join, and Alice, made op, starts a game naming herself and Bob; the later
     * tests treat Alice as the Tyrant and Bob as the Vigilante.
     */
    private static final String RUNNING = "join Alice\njoin Bob\njoin Carol\nop Alice\nAlice /tyrantadmin start Alice Bob\n";
    /**
     * Seven points, which cover the four unlocks and leave three choices over.
     */
    private static final String POINTS = "Alice /tyrantadmin grantpoint\n".repeat(7);
    /**
     * Spends four choices, one per unlock.
     */
    private static final String BUYS = "Alice /tyrant buy fixer\nAlice /tyrant buy tamer\nAlice /tyrant buy intelligence\n"
        + "Alice /tyrant buy assassin\n";

    /**
     * A fresh folder for each test that is passed to every run within it, so it serves as the
     * plug-in's data folder across restarts.
     */
    @TempDir Path data;

    /**
     * Reads the output back with the same UTF-8 charset the PrintStream writes with, so any
     * non-ASCII text compares intact.
     */
    private String run(String script) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StandInHost.run(new BufferedReader(new StringReader(script)), new PrintStream(out, true, StandardCharsets.UTF_8),
            data.toFile());
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void assertHas(String out, String... parts) {
        // These are substring checks, so each part may sit anywhere in the output; the failure
        // message shows the whole output.
        for (String part : parts) assertTrue(out.contains(part), () -> "no \"" + part + "\" in\n" + out);
    }

    /**
     * Worked count: 7 points less 4 purchases leaves 3 choices. The second run only asks for
     * status, so everything it shows was read from the saved file.
     */
    @Test void gameSurvivesRestart() throws Exception {
        run(RUNNING + POINTS + BUYS + "Alice /tyrant assign fixer Carol\nAlice /tyrant intelligence\n");
        assertHas(run("console /tyrantadmin status"), "Lifecycle: RUNNING", "choices: 3, purchases: [ASSASSIN, FIXER, "
            + "TAMER, INTELLIGENCE]", "class=FIXER, followerOf=", "cooldowns={INTELLIGENCE=");
    }

    /**
     * Bob is not op, so he is refused, while a bare /tyrantadmin from Alice prints the status
     * listing.
     */
    @Test void adminStatusIsForAdminsOnly() throws Exception {
        assertHas(run(RUNNING + "Bob /tyrantadmin status\nAlice /tyrantadmin\n"), "[Bob] You do not have permission",
            "[Alice] Pending Vigilante: false", "[Alice] Bob (");
    }

    /**
     * Naming the same player twice is refused, and so is naming an offline Vigilante. A start with
     * only a Tyrant opens the arena challenge and leaves the Vigilante pending, and a second start
     * fails because the game is already running.
     */
    @Test void startOpensTheVigilanteArenaAndMarksTheTyrant() throws Exception {
        assertHas(run("join Alice\nop Alice\nAlice /tyrantadmin start Alice Alice\nAlice /tyrantadmin start Alice Bob\n"
            + "Alice /tyrantadmin start Alice\nAlice /tyrantadmin start Alice\nAlice /tyrantadmin\nlook Alice\n"),
            "different players.", "Vigilante must be online.", "arena challenge is open.", "has already started",
            "Pending Vigilante: true", "Alice listed as [Tyrant] Alice, effects [GLOWING for ever]");
    }

    /**
     * The second pause fails because the game is already paused; the marks are gone while paused
     * and return right after resume.
     */
    @Test void pauseAndResumeTakeAndGiveBackTheMarks() throws Exception {
        assertHas(run(RUNNING + "Alice /tyrantadmin pause\nAlice /tyrantadmin pause\nlook Alice\n"
            + "Alice /tyrantadmin resume\nlook Alice\n"), "The game is PAUSED, not RUNNING.",
            "Alice listed as Alice, effects []", "resumed.\n[look] Alice listed as [Tyrant] Alice");
    }

    /**
     * Without confirm, reset only warns. After the confirmed reset, the last status line must
     * still show an opted-out player, and only Carol opted out.
     */
    @Test void resetNeedsConfirmAndKeepsOptOuts() throws Exception {
        String out = run(RUNNING + "Carol /tyrant optout\nAlice /tyrantadmin reset\nAlice /tyrantadmin status\n"
            + "Alice /tyrantadmin reset confirm\nAlice /tyrantadmin status\n");
        assertHas(out, "This clears the game.", "Lifecycle: NOT_STARTED");
        assertTrue(out.endsWith(" optedOut=true, cooldowns={}\n"), out);
    }

    /**
     * tp places Alice at a known spot. The second run, from the console, shows the arena read back
     * from disk with each coordinate as a double, so 64 appears as 64.0.
     */
    @Test void arenaIsSetWhereTheAdminStands() throws Exception {
        assertHas(run("join Alice\nop Alice\ntp Alice world 10.5 64 -3 90 0\nAlice /tyrantadmin arena set\n"
            + "console /tyrantadmin arena set\n"), "[CONSOLE] Only a player can set the arena location.");
        assertEquals("[CONSOLE] Shared role arena: world 10.5, 64.0, -3.0 (yaw 90.0, pitch 0.0)\n",
            run("console /tyrantadmin arena status"));
    }

    /**
     * Before start the game is not running, so the first grant is refused; after a start with only
     * a Tyrant, one grant gives level 1 and one choice.
     */
    @Test void grantPointNeedsARunningGame() throws Exception {
        assertHas(run("join Alice\nop Alice\nAlice /tyrantadmin grantpoint\nAlice /tyrantadmin start Alice\n"
            + "Alice /tyrantadmin grantpoint\n"), "[Alice] Points can only be granted", "now level 1 and 1 unspent");
    }

    /**
     * With one point, Alice sees ASSASSIN as available while Bob sees it locked. Splitting into
     * exactly two parts means the text Legacy rewards appears once, only in the last listing after
     * all four unlocks are bought.
     */
    @Test void choicesShowEachUnlockAndThenTheLegacyRewards() throws Exception {
        String out = run(RUNNING + "Alice /tyrantadmin grantpoint\nBob /tyrant choices\nAlice /tyrant choices\n" + POINTS
            + BUYS + "Alice /tyrant choices\n");
        assertHas(out, "[Bob] [LOCKED] ASSASSIN", "[Alice] [AVAILABLE] ASSASSIN",
            "[PURCHASED] INTELLIGENCE\n[Alice] Legacy rewards claimed: none");
        assertEquals(2, out.split("Legacy rewards").length);
    }

    /**
     * Sequence: no choice yet, then one choice granted, Bob refused as not tyrant, an unknown
     * name, one purchase, and a repeat refused; the status confirms that the single choice was
     * spent on ASSASSIN.
     */
    @Test void buySpendsAChoiceOnlyWhenAllowed() throws Exception {
        assertHas(run(RUNNING + "Alice /tyrant buy assassin\nAlice /tyrantadmin grantpoint\nBob /tyrant buy assassin\n"
            + "Alice /tyrant buy nosuch\nAlice /tyrant buy assassin\nAlice /tyrant buy assassin\nAlice /tyrantadmin\n"),
            "ASSASSIN: no choices", "[Bob] Could not purchase ASSASSIN: not tyrant", "Unknown unlock.",
            "Purchased ASSASSIN.\n[Alice] Could not purchase ASSASSIN: already purchased", "choices: 0, purchases: [ASSASSIN]");
    }

    /**
     * Worked count: 7 points less 4 unlocks, the chestplate and the sword leaves 1 choice. The
     * chestplate is refused before all unlocks are bought, sword is not an armour piece and helmet
     * is not a gear piece, and the axe with a full inventory costs nothing. SHARPNESS=6 can appear
     * only if the enchant was added past the level cap of 5 that this ItemMeta enforces.
     */
    @Test void legacyRewardsAreMadeFromTheirSpec() throws Exception {
        assertHas(run(RUNNING + POINTS + "Alice /tyrant armor chest\n" + BUYS + "Alice /tyrant armor chest\n"
            + "Alice /tyrant armor chest\nAlice /tyrant armor sword\nAlice /tyrant gear helmet\nAlice /tyrant gear sword\n"
            + "fill Alice\nAlice /tyrant gear axe\nlook Alice\nAlice /tyrantadmin\n"),
            "chestplate: unlocks remaining", "for one choice.\n[Alice] Could not claim chestplate: already claimed",
            "Unknown armor piece.", "Unknown gear piece.", "Your inventory is full; no choice was consumed.",
            "slot 1: NETHERITE_SWORD \"Tyrant's Alice Sword\" lore [Forged for Tyrant Alice., A lasting reward from "
            + "Alice's reign.] enchantments {MENDING=1, SHARPNESS=6}", "choices: 1, purchases: [ASSASSIN, FIXER, TAMER, "
            + "INTELLIGENCE], claimed legacy rewards: [CHESTPLATE, SWORD]");
    }

    /**
     * Carol first receives the assassin item. Reassigning to Dave takes the class and its marks
     * away from Carol, Bob is refused as a target, Zed never joined, and Carol is refused once she
     * has opted out.
     */
    @Test void assignMovesAClassAndItsItem() throws Exception {
        assertHas(run(RUNNING + POINTS + "join Dave\nAlice /tyrant assign assassin Carol\nAlice /tyrant buy assassin\n"
            + "Alice /tyrant assign assassin Carol\nlook Carol\nAlice /tyrant assign assassin Dave\nlook Carol\nlook Dave\n"
            + "Alice /tyrant assign assassin Bob\nAlice /tyrant assign assassin Zed\nAlice /tyrant assign nosuch Carol\n"
            + "Carol /tyrant optout\nAlice /tyrant assign assassin Carol\n"),
            "ASSASSIN: not unlocked", "slot 0: BLAZE_ROD \"ASSASSIN ability\"", "[Carol] You are no longer the ASSASSIN.",
            "Carol listed as Carol, effects []\n[look] Dave", "ASSASSIN: invalid target", "That player must be online.",
            "Unknown class.", "ASSASSIN: target opted out");
    }

    /**
     * Carol holds the tamer class, so opting out points her to relinquish. Dave is told he is
     * already in, then opts out, and his quick opt-in gets the date when he may return.
     */
    @Test void optOutLocksOutForSevenDays() throws Exception {
        assertHas(run(RUNNING + POINTS + "Alice /tyrant buy tamer\nAlice /tyrant assign tamer Carol\nCarol /tyrant optout\n"
            + "join Dave\nDave /tyrant optin\nDave /tyrant optout\nDave /tyrant optin\n"),
            "[Carol] Use /tyrant relinquish confirm", "already opted in.\n[Dave] Participation: opted out.\n"
            + "[Dave] You may opt in at ");
    }

    /**
     * Carol's first relinquish only warns, the confirmed one ends her fixer role, and a repeat
     * finds no role. When Alice gives up the Tyrant role, Bob, the online Vigilante, takes it
     * along with the glow, and the Vigilante seat becomes pending.
     */
    @Test void relinquishPassesTheTyrantRole() throws Exception {
        assertHas(run(RUNNING + POINTS + "Alice /tyrant buy fixer\nAlice /tyrant assign fixer Carol\n"
            + "Carol /tyrant relinquish\nCarol /tyrant relinquish confirm\nCarol /tyrant relinquish confirm\n"
            + "Alice /tyrant relinquish confirm\nlook Bob\nlook Alice\nAlice /tyrantadmin\n"),
            "[Carol] Relinquishing ends your role.", "relinquished.\n[Carol] Relinquishment: no role.",
            "Bob listed as [Tyrant] Bob, effects [GLOWING", "Alice listed as Alice, effects []",
            "Pending Tyrant: false\n[Alice] Pending Vigilante: true");
    }

    /**
     * The menu lists commands by role, and the console is refused.
     */
    @Test void menuDependsOnTheRole() throws Exception {
        assertHas(run(RUNNING + "Alice /tyrant\nCarol /tyrant menu\nconsole /tyrant\n"),
            "[Alice] Your role: Tyrant\n[Alice] Commands: /tyrant choices, buy,",
            "[Carol] Your role: none\n[Carol] Commands: /tyrant status, optout", "[CONSOLE] This command must be used");
    }

    /**
     * After using intelligence, Alice's status shows when its cooldown ends; Carol's status shows
     * when her opt-out ends.
     */
    @Test void statusShowsRoleOptOutAndCooldowns() throws Exception {
        assertHas(run(RUNNING + POINTS + BUYS + "Alice /tyrant intelligence\nAlice /tyrant status\nCarol /tyrant optout\n"
            + "Carol /tyrant status\n"), "Your role: Tyrant\n[Alice] INTELLIGENCE cooldown ends at ",
            "[Carol] Opted out; you may opt in at ");
    }

    /**
     * The output must end with exactly these look lines. Alice holds one paper per bought control
     * and nothing after slot 1, so the second item call added nothing. Carol, who holds FIXER,
     * keeps a single rod in slot 0.
     */
    @Test void itemGivesBackWhatIsMissingOnce() throws Exception {
        String out = run(RUNNING + POINTS + "Alice /tyrant buy fixer\nAlice /tyrant assign fixer Carol\n"
            + "Alice /tyrant buy tamer\nAlice /tyrant item\nAlice /tyrant item\nCarol /tyrant item\nlook Alice\nlook Carol\n");
        assertTrue(out.endsWith("slot 0: PAPER \"FIXER control\" lore null enchantments {}\n[look] slot 1: PAPER "
            + "\"TAMER control\" lore null enchantments {}\n[look] Carol listed as Carol, effects []\n"
            + "[look] slot 0: BLAZE_ROD \"FIXER ability\" lore null enchantments {}\n"), out);
    }

    /**
     * Refused before the unlock and refused for Bob; the first use reports one member, and the
     * next use falls inside the cooldown.
     */
    @Test void intelligenceCountsTheVigilanteSide() throws Exception {
        assertHas(run(RUNNING + POINTS + "Alice /tyrant intelligence\nAlice /tyrant buy intelligence\n"
            + "Bob /tyrant intelligence\nAlice /tyrant intelligence\nAlice /tyrant intelligence\n"),
            "unavailable: not unlocked.", "[Bob] Intelligence unavailable: not tyrant.",
            "Vigilante-side members: 1.\n[Alice] Intelligence unavailable: on cooldown.");
    }

    /**
     * Each tab line completes the typed prefix. Unlocks come in lower case and in enum order, and
     * the assign list offers Bob and Carol but neither Alice nor Dave, who opted out.
     */
    @Test void tabCompletesSubcommandsUnlocksAndAssignees() throws Exception {
        String out = run(RUNNING + "join Dave\nDave /tyrant optout\ntab Alice /tyrant b\ntab Alice /tyrant buy \n"
            + "tab Alice /tyrant assign assassin \n");
        assertTrue(out.endsWith("[tab] buy\n[tab] assassin, fixer, tamer, intelligence\n[tab] Bob, Carol\n"), out);
    }
}
