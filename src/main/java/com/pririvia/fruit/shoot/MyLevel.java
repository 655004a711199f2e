/*
 * Tracks score and level for one play session and produces the per-level tuning that PlayScreen
 * reads: how fast rows descend and rise, the start heights and how many ball ids are in play. The
 * constructor derives geometry from PlayScreen.ballSize. After that, every F_UpdateScore call
 * rechecks the level threshold through setLevelData. sortID shuffles the pool of ids that
 * getRandomId draws from, and getStyle gives a random style whose chance shrinks as the level
 * rises.
 */
package com.pririvia.fruit.shoot;

import java.util.ArrayList;
import java.util.Random;

public class MyLevel {
    float mCameraHeight = 960f;
    int col = 10;
    float ballRadius = 32f;
    float lineY = 0f;
    int totalRow = 0;
    int level = 1;
    int levelScore = 1000;
    int score = 0;
    int oldScore = 0;
    /**
     * Number of leading ArrayID slots getRandomId may pick from; in this class it rises only at
     * the gated level-ups at levels 7, 14, 21 and 28.
     */
    int maxegg = 3;
    float speedMoveDownNormal = 20;
    float speedMoveDownFast = 300;
    float speedMoveUp = 200;
    float YStart = 0;
    float YNotStart = 0;
    Boolean isStart = false;
    public float distanceMoveUp = 0;
    public float timePause = 0;


    PlayScreen mPlayScreen;
    public MyLevel(PlayScreen playScreen, float cameraHeight, float lineY) {
        mPlayScreen = playScreen;
        mCameraHeight = cameraHeight;
        ballRadius = mPlayScreen.ballSize / 2;
        this.lineY = lineY;
        // Whole rows of ball diameter that fit between lineY and the top, e.g. (960 - 0) / 64 = 15
        // for ballSize 64.
        totalRow = (int) ((mCameraHeight - lineY) / (ballRadius * 2));
        // Each step is a diameter minus a third of the radius; with radius 32 that is 64 - 10.67 =
        // 53.33, so YStart = 960 - 4 * 53.33 = 746.67 and YNotStart = 960 - 7 * 53.33 = 586.67.
        YStart = mCameraHeight - ((ballRadius * 2 - ballRadius / 3) * 4);
        YNotStart = mCameraHeight - ((ballRadius * 2 - ballRadius / 3) * 7);
        // Short fields with fewer than 9 rows use fewer steps (3 and 5), so the start lines sit
        // nearer the top.
        if(this.totalRow < 9){
            YStart = mCameraHeight - ((ballRadius * 2 - ballRadius / 3) * 3);
            YNotStart = mCameraHeight - ((ballRadius * 2 - ballRadius / 3) * 5);
        }
        setLevelData();
    }

    public void F_UpScore(int value){
        score +=value;
        setLevelData();
    }

    public void setLevelData() {
        // Nothing changes until the score gained since the last level-up reaches levelScore; one
        // call raises the level by at most one, even if the score jumped past several thresholds.
        if (score - oldScore >= levelScore) {
            // At these levels the level-up also adds a ball id, but only while isStart is true;
            // otherwise level and oldScore stay put, and the tuning below is still reapplied on
            // every later call.
            if (level == 7 || level == 14 || level == 21 || level == 28) {
                if (isStart) {
                    oldScore = score;
                    level++;
                    maxegg++;

                    mPlayScreen.F_ShowLevelUp(true);
                }

            } else {
                oldScore = score;
                level++;
                mPlayScreen.F_ShowLevelUp(false);
            }

            // Maps the level to a tuning case: levels 1-7 use their own number; 8-27 cycle through
            // 1-7 with multiples of 7 mapped to 7 (9 gives 2, 14 gives 7). Level 28 falls through
            // to arrID = 28 and above 28 it is set to 28, so both reach the default case.
            int arrID = 0;
            if (level > 7 && 28 > level) {
                arrID = level % 7;
                if (arrID == 0) {
                    arrID = 7;
                }
            } else if (level > 28) {
                arrID = 28;
            } else
                arrID = level;

            switch (arrID) {
                case 1: {
                    levelScore = 1000;
                    speedMoveDownNormal = 20;
                    speedMoveDownFast = 300;
                    speedMoveUp = 200;
                    YStart = mCameraHeight - ((ballRadius * 2 - ballRadius / 3) * 4);
                    YNotStart = mCameraHeight - ((ballRadius * 2 - ballRadius / 3) * 7);
                }
                break;
                case 2: {
                    levelScore = 800;
                    speedMoveDownNormal = 30;
                    speedMoveDownFast = 300;
                    speedMoveUp = 200;
                    YStart = mCameraHeight - ((ballRadius * 2 - ballRadius / 3) * 4);
                    YNotStart = mCameraHeight - ((ballRadius * 2 - ballRadius / 3) * 7);
                }
                break;
                case 3: {
                    levelScore = 700;
                    speedMoveDownNormal = 40;
                    speedMoveDownFast = 300;
                    speedMoveUp = 200;
                    YStart = mCameraHeight - ((ballRadius * 2 - ballRadius / 3) * 4);
                    YNotStart = mCameraHeight - ((ballRadius * 2 - ballRadius / 3) * 7);
                }
                break;
                case 4: {
                    levelScore = 600;
                    speedMoveDownNormal = 50;
                    speedMoveDownFast = 300;
                    speedMoveUp = 200;
                    YStart = mCameraHeight - ((ballRadius * 2 - ballRadius / 3) * 4);
                    YNotStart = mCameraHeight - ((ballRadius * 2 - ballRadius / 3) * 6);
                }
                break;
                case 5: {
                    levelScore = 500;
                    speedMoveDownNormal = 60;
                    speedMoveDownFast = 300;
                    speedMoveUp = 200;
                    YStart = mCameraHeight - ((ballRadius * 2 - ballRadius / 3) * 4);
                    YNotStart = mCameraHeight - ((ballRadius * 2 - ballRadius / 3) * 5);
                }
                break;
                case 6: {
                    levelScore = 400;
                    speedMoveDownNormal = 70;
                    speedMoveDownFast = 300;
                    speedMoveUp = 200;
                    YStart = mCameraHeight - ((ballRadius * 2 - ballRadius / 3) * 4);
                    YNotStart = mCameraHeight - ((ballRadius * 2 - ballRadius / 3) * 5);
                }
                break;
                case 7: {
                    levelScore = 300;
                    speedMoveDownNormal = 80;
                    speedMoveDownFast = 300;
                    speedMoveUp = 200;
                    YStart = mCameraHeight - ((ballRadius * 2 - ballRadius / 3) * 4);
                    YNotStart = mCameraHeight - ((ballRadius * 2 - ballRadius / 3) * 5);
                }
                break;

                default: {
                    levelScore = 300;
                    speedMoveDownNormal = 90;
                    speedMoveDownFast = 300;
                    speedMoveUp = 200;
                    YStart = mCameraHeight - ((ballRadius * 2 - ballRadius / 3) * 4);
                    YNotStart = mCameraHeight - ((ballRadius * 2 - ballRadius / 3) * 5);
                }
            }

            // Same small-field override as the constructor, reapplied because every case above
            // resets both heights.
            if(totalRow < 9){
                YStart = mCameraHeight - ((ballRadius * 2 - ballRadius / 3) * 3);
                YNotStart = mCameraHeight - ((ballRadius * 2 - ballRadius / 3) * 5);
            }
        }
    }

    /**
     * Ball ids that getRandomId picks from, in order; only the first maxegg entries are ever used,
     * and sortID overwrites all nine.
     */
    int[] ArrayID = {0, 12, 2, 3, 4, 5, 6, 7, 8};
    /**
     * Fills the 9 slots from two pools picked without repeats: even slots (0, 2, 4, 6, 8) take
     * five values from odd, and odd slots take four from even. Because the pools are rebuilt on
     * each call, ids do not repeat within one fill.
     */
    public void sortID() {
        ArrayList<Integer> odd = new ArrayList<Integer>();
        odd.add(0);
        odd.add(1);
        odd.add(3);
        odd.add(4);
        odd.add(6);
        odd.add(8);
        odd.add(9);
        odd.add(11);
        odd.add(12);
        odd.add(14);
        odd.add(15);
        odd.add(19);

        ArrayList<Integer> even = new ArrayList<Integer>();
        even.add(2);
        even.add(5);
        even.add(7);
        even.add(10);
        even.add(13);
        odd.add(16);
        even.add(17);
        even.add(18);

        Random random = new Random();
        for (int i = 0; i < 9; i++) {
            if (i % 2 == 0) {
                int id = random.nextInt(odd.size());
                ArrayID[i] = odd.get(id);
                odd.remove(id);

            } else {
                int id = random.nextInt(even.size());
                ArrayID[i] = even.get(id);
                even.remove(id);
            }
        }
    }

    public int getRandomId(){
        Random random = new Random();
        // Picks uniformly among the first maxegg slots, e.g. maxegg 3 gives ArrayID[0], [1] or
        // [2].
        return ArrayID[random.nextInt(maxegg)];
    }
    
    public int getStyle(){
        Random random = new Random();
        int style = 0;
        int range  = 0;
        // range is 70, 55, 40 and 25 for levels 1 to 4, and 25 after that. Styles 1 and 2 each
        // have chance 1/range, and anything above 2 becomes 0. Level starts at 1, so range stays
        // positive as nextInt requires.
        if(level<5)
        	range = 85-(level*15);
        else
        	range = 25;
        
        style = random.nextInt(range);
        if(style>2)
        	style = 0;
        return style;
    }
}
