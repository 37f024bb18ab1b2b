/*
 * Represents what one machine does in one block: producing an item, a setup involving two items,
 * maintenance, or idling. The setters switch the type and rewrite both item slots, so a stale item
 * never survives a type change. equals compares the type and then only the items that type uses.
 * toString emits the same tokens the solution reader parses.
 */
import java.util.Objects;

public class Task {
    public Type type;
    /**
     * first and second hold item ids, and any slot the type does not use holds NO_ITEM.
     */
    public Pair<Integer, Integer> items;

    //++++++++++ Constructors +++++++++

    Task() {
        // The pair must exist before setIdle, because setIdle writes into it.
        items = new Pair<>(Constants.NO_ITEM, Constants.NO_ITEM);
        setIdle();
    }

    void setProduction(int i) {
        type = Type.PRODUCTION;
        items.first = i;
        items.second = Constants.NO_ITEM;
    }

    void setSetup(int i, int j) {
        type = Type.SETUP;
        items.first = i;
        items.second = j;
    }

    void setMaintenance() {
        type = Type.MAINTENANCE;
        items.first = Constants.NO_ITEM;
        items.second = Constants.NO_ITEM;
    }

    void setIdle() {
        type = Type.IDLE;
        items.first = Constants.NO_ITEM;
        items.second = Constants.NO_ITEM;
    }

    // ++++++++ Checkers ++++++++++++

    boolean isProduction() {
        if (type == Type.PRODUCTION)
            return true;
        return false;
    }

    boolean isSetup() {
        if (type == Type.SETUP)
            return true;
        return false;
    }

    boolean isMaintenance() {
        if (type == Type.MAINTENANCE)
            return true;
        return false;
    }

    boolean isIdle() {
        if (type == Type.IDLE)
            return true;
        return false;
    }

    // +++++++ Minors +++++++++++++

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }

        Task task = (Task) obj;

        // Types must match first; idle and maintenance carry no items, so the type alone decides
        // for them.
        if (this.type != task.type)
            return false;

        if (this.isIdle())
            return true;

        if (this.isMaintenance())
            return true;

        // A production task compares only its first item, so two productions of the same item are
        // equal.
        if (this.isProduction() && !Objects.equals(this.items.first, task.items.first))
            return false;

        if (this.isProduction())
            return true;

        // A setup task is equal only when both items match in the same order, so S_1_2 differs
        // from S_2_1.
        if (this.isSetup() && Objects.equals(this.items.first, task.items.first)
                && Objects.equals(this.items.second, task.items.second))
            return true;
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes only what equals compares, so equal tasks share a hash.
        if (this.isSetup())
            return Objects.hash(type, items.first, items.second);
        if (this.isProduction())
            return Objects.hash(type, items.first);
        return Objects.hash(type);
    }

    @Override
    public String toString() {
        // For example, a setup of items 1 and 2 prints "S_1_2" and a production of item 3 prints
        // "I_3".
        String result = "";
        if (this.isIdle())
            result = "IDLE";
        else if (this.isMaintenance())
            result = "M";
        else if (this.isProduction())
            result = "I_" + items.first;
        else
            result = "S_" + items.first + "_" + items.second;
        return result;
    }

    // ++++++++++ Types and Subclasses ++++++++++++++
    public enum Type {
        PRODUCTION, SETUP, MAINTENANCE, IDLE
    }
}
