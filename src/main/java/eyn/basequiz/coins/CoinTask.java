/*
 * Plain data holder for one coin task, filled and read through matching getter and setter pairs
 * with no checks, so any unset field stays at Java's default of 0 or null.
 */
package eyn.basequiz.coins;

/**
 * A task that earns coins; the tag names its action and the extra holds what that action needs.
 */
public class CoinTask {

    /**
     * The tests treat ids as 1-based positions in the stored task list: CoinsActivityTest's
     * clickedAgo edits entry id - 1 for a task id.
     */
    private int id;
    private int coins;
    private String extra;
    private String tag;
    private String task;
    private int resourceId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }
}
