/*
 * Plain mutable data holder for one game, read and written field by field; the tests mark a game
 * solved through LevelsProvider.updateGame and read isResolved back through
 * LevelsProvider.getGame.
 */
package eyn.basequiz.leveldetail;

/**
 * One picture to guess, as stored in Cache by Parser.
 */
public class Game {

    private int id;
    /**
     * Ties the game to its level; in the tests, levels hold four games each, and level 2 holds
     * games 5 to 8.
     */
    private int levelId;
    private boolean resolved;
    private String result;
    private int levelResourceId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLevelId() {
        return levelId;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    public boolean isResolved() {
        return resolved;
    }

    public void setResolved(boolean resolved) {
        this.resolved = resolved;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getLevelResourceId() {
        return levelResourceId;
    }

    public void setLevelResourceId(int levelResourceId) {
        this.levelResourceId = levelResourceId;
    }
}
