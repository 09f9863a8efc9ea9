/*
 * Plain mutable data holder for one level, with a getter and setter per field and no checks tying
 * the counts to each other.
 */
package eyn.basequiz.level;

/**
 * A level with its solved and total game counts and the correct answers that unlock it.
 */
public class Level {

    private int id;
    private int solved;
    private int total;
    /**
     * In LevelsActivityTest, level 2 shows as locked with 3 correct answers needed, and it opens
     * once three level 1 games are solved.
     */
    private int needed;
    private boolean isLocked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSolved() {
        return solved;
    }

    public void setSolved(int solved) {
        this.solved = solved;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getNeeded() {
        return needed;
    }

    public void setNeeded(int needed) {
        this.needed = needed;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setIsLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }
}
