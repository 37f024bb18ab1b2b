/*
 * Tests the full read-and-validate path on the example instance and solution files. Most tests use
 * variant to write a copy of one file with a few text fragments replaced, read both files as Main
 * does, run Validator, and check that its message holds an expected error or a recomputed cost.
 * validate also checks on every call that the validity flag agrees with the exact "No errors
 * found" message. Other tests run Main itself, either through its log file or in a child JVM, call
 * the two readers directly to check their failure messages, or inspect the parsed solution.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ValidatorTest {
    /**
     * Both paths are relative, so the tests must run with the project root as the working
     * directory.
     */
    static final String INSTANCE = "examples/instance.txt";
    static final String SOLUTION = "examples/solution.txt";

    /**
     * JUnit creates a fresh directory for each test and removes it afterwards, so variant files
     * never leak between tests.
     */
    @TempDir
    Path dir;

    /** Writes the example file with each pair of (old, new) text replaced once, and returns its path. */
    String variant(String example, String... edits) throws IOException {
        String text = Files.readString(Path.of(example));
        // Edits are read in (old, new) pairs, so even indexes hold the text to find and the next
        // index holds its replacement.
        for (int k = 0; k < edits.length; k += 2) {
            // Fails with the missing fragment as the message, so a stale edit cannot leave the
            // file unchanged and let the test check the wrong case.
            assertTrue(text.contains(edits[k]), edits[k]);
            // Only the first occurrence changes, and Pattern.quote makes the search text literal;
            // the replacement is not quoted, so a $ or backslash in it would act as a group
            // reference.
            text = text.replaceFirst(java.util.regex.Pattern.quote(edits[k]), edits[k + 1]);
        }
        // A unique temporary name lets one test hold several variants at once, as costs does.
        Path file = Files.createTempFile(dir, "variant", ".txt");
        Files.writeString(file, text);
        return file.toString();
    }

    /** Reads and validates as Main does; returns the validator's message. */
    String validate(String instancePath, String solutionPath) throws IOException {
        Instance instance = new InstanceFileReader().readInstanceFile(instancePath);
        // The solution reader takes the parsed instance, so the instance must be read first.
        Solution solution = new SolutionFileReader().readSolutionFile(solutionPath, instance);
        Validator validator = new Validator(instance, solution);
        boolean valid = validator.isSolutionValid();
        // A solution is valid exactly when the message is this string, so a test can check either
        // one.
        assertEquals(valid, validator.getMessage().equals("No errors found\n"));
        return validator.getMessage();
    }

    /**
     * Edits only the solution and keeps the example instance.
     */
    String solutionError(String... edits) throws IOException {
        return validate(INSTANCE, variant(SOLUTION, edits));
    }

    /**
     * Edits only the instance and checks the unchanged example solution against it.
     */
    String instanceError(String... edits) throws IOException {
        return validate(variant(INSTANCE, edits), SOLUTION);
    }

    static void assertHas(String message, String expected) {
        // Passes the whole message as the failure text, so a mismatch shows what the validator
        // actually reported.
        assertTrue(message.contains(expected), message);
    }

    // ---------------------------------------------------------------- jobs

    @Test
    void exampleIsValidAndWrongCostIsNot() throws IOException {
        assertEquals("No errors found\n", validate(INSTANCE, SOLUTION));
        // The reported value is read back and printed with two decimals, so "41" appears as
        // "41.00".
        assertHas(solutionError("Cost: 40.00", "Cost: 41"),
                "Invalid cost computation. The correct is (40.00) but solution reports (41.00)");
    }

    @Test
    void logFileHoldsTheResult() throws IOException {
        File log = dir.resolve("out.txt").toFile();
        // The -l option sends the report to a file, and the asserts check three of its lines.
        Main.main(new String[] {"-i", INSTANCE, "-s", SOLUTION, "-l", log.getPath()});
        String out = Files.readString(log.toPath());
        assertHas(out, "Result: VALID");
        assertHas(out, "Instance: example");
        assertHas(out, "Solution cost: 40.0");
    }

    @Test
    void missingArgumentsPrintUsageAndFail() throws Exception {
        // Runs Main in a separate JVM with the same classpath so its exit status can be checked;
        // stderr is merged so that the usage text is captured too.
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "Main").redirectErrorStream(true).start();
        // All output is drained before waitFor, so the child cannot block on a full pipe.
        String out = new String(p.getInputStream().readAllBytes());
        assertTrue(p.waitFor() != 0);
        assertHas(out, "ARGUMENT ERROR");
        assertHas(out, "usage: AspValidator");
    }

    @Test
    void readErrorsGiveNullAndAMessage() throws IOException {
        InstanceFileReader iReader = new InstanceFileReader();
        // Renaming a header key makes the reader return null and report the header section.
        assertNull(iReader.readInstanceFile(variant(INSTANCE, "Penalty_per", "Bonus_per")));
        assertHas(iReader.getMessages(), "Unexpected error while reading instance file HEADER");

        // The same reader is reused after a failed read, which checks that it still parses a good
        // file.
        Instance instance = iReader.readInstanceFile(INSTANCE);
        SolutionFileReader sReader = new SolutionFileReader();
        assertNull(sReader.readSolutionFile(variant(SOLUTION, "Instance: example", "Instance: other"), instance));
        assertHas(sReader.getMessages(), "Incompatible instance names");
        assertNull(sReader.readSolutionFile(variant(SOLUTION, "3;I_0;IDLE", "3;I_0"), instance));
        assertHas(sReader.getMessages(), "Missing fields in block 3 in day 0");
        assertNull(sReader.readSolutionFile(variant(SOLUTION, "3;I_0;IDLE", "3;X_1;IDLE"), instance));
        assertHas(sReader.getMessages(), "Unknown task format X_1");
    }

    // ---------------------------------------------------------------- machine day

    @Test
    void equalTasksAreOneHashKey() throws IOException {
        Instance instance = new InstanceFileReader().readInstanceFile(INSTANCE);
        Solution solution = new SolutionFileReader().readSolutionFile(SOLUTION, instance);
        // Selects day 0 and machine 1, a list with one task per block. A size of 2 holds only if
        // equal tasks also hash alike.
        java.util.List<Task> machine1 = solution.days.get(0).tasks.get(1);
        // Blocks 0-2 of machine 1 on day 0 all produce item 1; blocks 3-4 are idle.
        assertEquals(2, new java.util.HashSet<>(machine1.subList(0, 5)).size());
    }

    @Test
    void productionNeedsTheMatchingSetup() throws IOException {
        assertHas(solutionError("3;I_0;IDLE", "3;I_1;IDLE"),
                "Production changes from item 0 to item 1 without previous setup");
    }

    @Test
    void setupMustStartFromTheCurrentItem() throws IOException {
        assertHas(solutionError("0;IDLE;I_1", "0;IDLE;S_0_1"),
                "Trying to change (0->1), but machine setup was for 1");
    }

    @Test
    void noProductionInsideAnUnfinishedSetupOrMaintenance() throws IOException {
        assertHas(solutionError("2;S_0_1;I_0", "2;I_0;I_0"),
                "Production located in-between setup blocks (0->1) which are unfinished starting in block 1");
        assertHas(solutionError("2;M;I_1", "2;I_0;I_1"),
                "Production located in-between maintenance blocks which are unfinished starting in block 1");
    }

    @Test
    void sameSetupTwiceInADay() throws IOException {
        // Each edit changes the first matching line. Here that line lies in day 1, the day named
        // in the message.
        assertHas(solutionError("3;I_1;IDLE", "3;I_1;S_0_1", "4;I_1;IDLE", "4;I_1;S_0_1", "5;I_1;IDLE", "5;I_1;S_1_0"),
                "Error by repeating the same setup type (1->0) in day 1 and machine 1");
    }

    @Test
    void largeSetupAndMaintenanceOnlyBetweenBeAndBl() throws IOException {
        // Both edits are needed: the large setup is moved to block 0, and the block 2 that would
        // repeat it becomes idle.
        assertHas(solutionError("0;IDLE;S_1_0", "0;S_0_1;S_1_0", "2;S_0_1;I_0", "2;IDLE;I_0"),
                "Invalid large setup block (0->1) in day 1, machine 0, block 0, which is before the earliest block be=1");
        assertHas(solutionError("5;IDLE;IDLE", "5;IDLE;M"),
                "Invalid maintenance block in day 0, machine 1, block 5, which is after the latest block bl=4");
    }

    @Test
    void oneMaintenanceADay() throws IOException {
        assertHas(solutionError("3;I_0;IDLE", "3;I_0;M", "4;I_0;IDLE", "4;I_0;M"),
                "Invalid re-schedule of maintenance in machine 1 starting in block 4 in day 0");
    }

    // ---------------------------------------------------------------- day

    @Test
    void oneMachineAtATimeInMaintenanceOrLargeSetup() throws IOException {
        // Both machines in maintenance in the same block.
        assertHas(solutionError("1;M;I_1", "1;M;M"),
                "Invalid parallel tasks (maintenance and/or large setup) in block 1");
    }

    @Test
    void nightBlocksNeedTheNightFlag() throws IOException {
        // Block 6 is used on day 0, whose night-shift flag is off.
        assertHas(solutionError("6;IDLE;IDLE", "6;IDLE;I_1"),
                "Invalid night shift being used in day 0 without a triggered night shift flag");
    }

    @Test
    void shipmentsFollowDaysOnceAndStock() throws IOException {
        // Moves request 0 from unshipped (-1) to day 0.
        assertHas(solutionError("Shipped requests\n-1", "Shipped requests\n0"),
                "Invalid shipping day 0 for request 0");
        // Lists two days for request 0, so it is shipped twice.
        assertHas(solutionError("Shipped requests\n1\n", "Shipped requests\n0;1\n"),
                "Error by trying to ship request 0 twice, detected in day 2");
        // Raising the request to 20 units makes the shipment exceed the 14 units in stock.
        assertHas(instanceError("6 0", "20 0"),
                "Invalid shipment of 20 items of type 0 in day 1. There are only 14 in stock");
    }

    @Test
    void stockNotAboveTheMaximum() throws IOException {
        // Lowers the maximum stock of item 1 below the 12 units the example holds.
        assertHas(instanceError("1 3.0 0 0 30", "1 3.0 0 0 10"),
                "Stock of 12 items type 1 exceed the maximum of 10");
    }

    // ---------------------------------------------------------------- horizon

    @Test
    void daysWithoutMaintenance() throws IOException {
        // Lowers the allowed days without maintenance to 1, while the solution leaves a gap of 2.
        assertHas(instanceError("0 0 1 2 2", "0 0 1 1 2"),
                "Machine goes 2 days without maintenance, which exceeds the maximum of 1 days");
    }

    @Test
    void nightShiftRunsReachTheMinimum() throws IOException {
        // Both edits together leave a run of only one night, ending in day 0, against a minimum of
        // 2.
        assertHas(instanceError("Past_consecutive_night_shifts: 0", "Past_consecutive_night_shifts: 1",
                "Min_consecutive_night_shifts: 1", "Min_consecutive_night_shifts: 2"),
                "sequence of 1 days ending in day 0 (sequence is shorter than minimum 2)");
    }

    /**
     * Each case changes one thing in the example, whose cost is 40.00, and expects 40 plus the
     * change noted above it. For example, a second overtime block adds 10 for 50.00, and an
     * unshipped request adds 8 x 3.0 = 24 for 64.00.
     */
    @Test
    void costs() throws IOException {
        // a second overtime block on day 0: +10
        assertHas(solutionError("5;IDLE;IDLE", "5;I_0;IDLE"), "The correct is (50.00)");
        // night shift on day 1: +20, and its overtime block is not charged: -10
        assertHas(solutionError("Night shift\n0\nDay 2", "Night shift\n1\nDay 2"), "The correct is (50.00)");
        // a run of one night left open at the end, minimum two: one missing night, +20
        assertHas(instanceError("Min_consecutive_night_shifts: 1", "Min_consecutive_night_shifts: 2"),
                "The correct is (60.00)");
        // both machines busy in a regular block of day 2: +5
        assertHas(solutionError("0;I_1;IDLE", "0;I_1;I_0"), "The correct is (45.00)");
        // minimum stock 12 of item 0, stock 10, 8, 12 at the end of the days: +6
        assertHas(instanceError("0 2.0 4 2 30", "0 2.0 4 12 30"), "The correct is (46.00)");
        // request 1 (8 units of item 1 at 3.0) not shipped: +24
        assertHas(solutionError("Shipped requests\n1\n", "Shipped requests\n-1\n"), "The correct is (64.00)");
    }
}
