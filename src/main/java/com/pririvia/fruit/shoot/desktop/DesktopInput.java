package com.pririvia.fruit.shoot.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Desktop input that answers getTextInput with a Swing input dialog, as the phone would with
 * its own. The answer reaches the listener on the render thread.
 */
public class DesktopInput extends DefaultLwjgl3Input {
    public DesktopInput(Lwjgl3Window window) {
        super(window);
    }

    @Override
    public void getTextInput(final TextInputListener listener, final String title, final String text,
                             String hint, OnscreenKeyboardType type) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                final Object answer = JOptionPane.showInputDialog(null, title, title,
                        JOptionPane.QUESTION_MESSAGE, null, null, text);
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (answer == null) {
                            listener.canceled();
                        } else {
                            listener.input(answer.toString());
                        }
                    }
                });
            }
        });
    }
}
