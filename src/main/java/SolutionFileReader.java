/*
 * Parses a text solution file into a Solution for a given Instance: one header, then one section
 * per day, all read in sequence from a single BufferedReader. readSolutionFile drives the work. It
 * calls readSolutionHeader first and then readSolutionDay once per day, so each reader call must
 * consume exactly the lines its section holds. Format problems do not throw. They append text to a
 * shared message buffer, which getMessages returns, and make readSolutionFile return null. I/O
 * failures still propagate as IOException.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class SolutionFileReader {
    /**
     * Error text collects here across header and day parsing until the next readSolutionFile call
     * clears it.
     */
    private String message;

    public SolutionFileReader() {
        message = "";
    }

    public String getMessages() {
        return message;
    }

    public Solution readSolutionFile(String filepath, Instance instance)
            throws IOException {
        // Clearing here means getMessages reports only this file's errors, because the helper
        // readers only append.
        message = "";

        File file = new File(filepath);
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            Solution sol = new Solution();

            boolean res = readSolutionHeader(reader, sol, instance);
            if (!res) {
                addErrorMessage(
                        "  Unexpected error reading solution file header (see message above)\n");
                return null;
            }

            // Every request starts unshipped, giving one slot per request index so readSolutionDay
            // can overwrite slot rid with its shipping day.
            for (int r = 0; r < instance.numRequests; ++r)
                sol.shipmentDay.add(Constants.NO_SHIPMENT);
            // Days must be read in order: each one consumes one skipped line, numBlocks block
            // lines, then two label lines and two data lines.
            for (int d = 0; d < instance.numDays; ++d) {
                res = readSolutionDay(reader, d, sol, instance);
                if (!res) {
                    addErrorMessage("  Unexpected error reading solution file in day " + d
                            + " (see message above)\n");
                    return null;
                }
            }
            return sol;
        }

    }

    public boolean readSolutionDay(BufferedReader reader, int d,
                                   Solution sol, Instance instance) throws IOException {

        // The first line of each day section is read and ignored.
        String dummy = reader.readLine();

        Day day = new Day();

        for (int b = 0; b < instance.numBlocks; ++b) {
            // Per-machine task lists are created only on the first block, so each block afterwards
            // appends exactly one task to every machine's list.
            if (b == 0) {
                for (int m = 0; m < instance.numMachines; ++m) {
                    day.tasks.add(new ArrayList<Task>());
                }
            }
            String line = reader.readLine();
            String[] parts = line.split(";");
            // The first field comes before the machine fields, so with 2 machines "x;I_3;S_1_2"
            // gives 3 parts; String.split drops trailing empty fields, so an empty last field
            // counts as missing.
            if (parts.length != instance.numMachines + 1) {
                addErrorMessage("  Missing fields in block " + b + " in day " + d
                        + " of solution file\n");
                return false;
            }
            for (int m = 0; m < instance.numMachines; ++m) {
                Task task = new Task();
                // An "IDLE" field leaves the task in the idle state its constructor set.
                if (parts[m + 1].compareTo("IDLE") == 0) {
                } else {
                    // The tokens are "M" for maintenance, "I_p" for production of item p and
                    // "S_i_j" for setup with items i and j, the same forms Task.toString writes.
                    String[] p = parts[m + 1].split("_");
                    if (p[0].compareTo("M") == 0) {
                        task.setMaintenance();
                    } else if (p[0].compareTo("I") == 0) {
                        int prod = Integer.parseInt(p[1]);
                        task.setProduction(prod);
                    } else if (p[0].compareTo("S") == 0) {
                        int i = Integer.parseInt(p[1]);
                        int j = Integer.parseInt(p[2]);
                        task.setSetup(i, j);
                    } else {
                        addErrorMessage("  Unknown task format " + parts[m + 1]
                                + "\n");
                        return false;
                    }
                }
                day.tasks.get(m).add(task);

            }
        }

        dummy = reader.readLine();
        String sLine = reader.readLine();
        String[] sids = sLine.split(";");
        for (String si : sids) {
            int rid = Integer.parseInt(si);
            // Ids outside 0 to numRequests-1 are skipped, and a request listed on several days
            // keeps the last day read.
            if (rid >= 0 && rid < instance.numRequests) {
                day.shippedRequests.add(rid);
                sol.shipmentDay.set(rid, d);
            }
        }
        dummy = reader.readLine();
        String nLine = reader.readLine();
        int ntag = Integer.parseInt(nLine);
        // Any nonzero integer marks a night shift.
        day.hasNightShift = ntag != 0;
        sol.days.add(day);
        return true;
    }

    public boolean readSolutionHeader(BufferedReader reader, Solution sol,
                                      Instance instance) throws IOException {
        String line = reader.readLine();
        // Header lines have the form "label: value", and the field after the first ": " is taken;
        // the instance name must match exactly.
        String iName = line.split(": ")[1];
        if (iName.compareTo(instance.name) != 0) {
            addErrorMessage("  Incompatible instance names. Instance file is ('"
                    + instance.name
                    + "') and solution file is ('"
                    + iName
                    + "')\n");
            return false;
        }
        line = reader.readLine();
        // The second header line supplies the solution cost as a double.
        sol.cost = Double.parseDouble(line.split(": ")[1]);
        return true;
    }

    private void addErrorMessage(String string) {
        message += string;
    }
}
