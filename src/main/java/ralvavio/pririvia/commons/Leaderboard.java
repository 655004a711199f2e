package ralvavio.pririvia.commons;

/**
 * What the platform gives the game: game services, ads, the device id and the store. The
 * start of each platform hands one in.
 */
public interface Leaderboard {
    enum ADSType {
        Interstitial
    }

    void F_SubmitScore(int score);

    void F_UnlockAchievement(int score);

    void F_ShowLeaderBoard();

    void F_ShowADS(ADSType type);

    String F_GetDeviceID();

    void F_OpenMoreAppStore(String link);
}
