package com.pririvia.fruit.shoot.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.pririvia.fruit.shoot.MyGdxGame;

import ralvavio.pririvia.commons.MyOSType;

/**
 * The desktop start: the game in a window of the stage's shape, 640x960.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Fruit Shoot");
        config.setWindowedMode(640, 960);
        config.setForegroundFPS(60);
        new Lwjgl3Application(new MyGdxGame(MyOSType.DESKTOP, 640, 960, 640, 960, new DesktopLeaderboard()), config) {
            // The backend's own input never answers getTextInput; this one asks with a dialog.
            @Override
            public Lwjgl3Input createInput(Lwjgl3Window window) {
                return new DesktopInput(window);
            }
        };
    }
}
