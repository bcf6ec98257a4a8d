package com.taltevel.helper.modle;

/**
 * The game's init parameters: its game id.
 */
public class InitParams {
    private final String gameId;

    /**
     * The game id is kept exactly as given; the class has no setter.
     */
    public InitParams(String gameId) {
        this.gameId = gameId;
    }

    public String getGameId() {
        return gameId;
    }
}
