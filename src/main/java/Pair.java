import java.util.Objects;

/**
 * Two values with public, assignable fields; equal when both fields are equal, so pairs can be
 * looked up in hash sets.
 */
public class Pair<F, S> {
    /**
     * Changing either field while the pair is in a hash set changes its hash code, so the set can
     * no longer find it.
     */
    public F first;
    public S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Pair<?, ?> pair = (Pair<?, ?>) obj;
        return Objects.equals(first, pair.first) && Objects.equals(second, pair.second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }
}
