/*
 * Drives the more-apps screens through GameHarness. Each test sets the harness's answer status and
 * body, then shows a portrait or landscape screen. It waits until the fetched list or the error
 * label appears, then checks the rows, the logos, a tap on an item and the request URL. The
 * harness starts once per class, and its status, body, requests and opened lists are shared by all
 * tests, so each test sets its own answer before it shows a screen.
 */
package com.pririvia.fruit.shoot;

import static com.pririvia.fruit.shoot.GameHarness.game;
import static com.pririvia.fruit.shoot.GameHarness.has;
import static com.pririvia.fruit.shoot.GameHarness.run;
import static com.pririvia.fruit.shoot.GameHarness.show;
import static com.pririvia.fruit.shoot.GameHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;

import ralvavio.pririvia.commons.MoreAppItemV;
import ralvavio.pririvia.commons.MoreAppScreenH;
import ralvavio.pririvia.commons.MoreAppScreenV;

public class MoreAppTest {
    /**
     * A file URI to an image under target/classes, so the built resources must be there; every
     * app's logo loads from this file rather than over the network.
     */
    static final String LOGO = new File("target/classes/images/moreapp/icon_bg.png").toURI().toString();
    /**
     * Three apps inside the MOREAPP element: the portrait screen lays them out one per table row
     * (3 rows), the landscape screen two per row (2 rows).
     */
    static final String LIST = "<ROOT><MOREAPP>" + app("Ball Sort", "https://store.example/a")
            + app("Word Train", "https://store.example/b") + app("Jelly Jump", "https://store.example/c") + "</MOREAPP></ROOT>";

    /**
     * Builds one APP element; its description is "About " plus the name, which the first test
     * looks for as a label.
     */
    static String app(String name, String link) {
        return "<APP><NAME>" + name + "</NAME><description>About " + name + "</description><logolink>" + LOGO
                + "</logolink><linkdown>" + link + "</linkdown></APP>";
    }

    @BeforeClass
    public static void start() throws Exception {
        // Runs once before any test here; every test relies on the game and screens it sets up.
        GameHarness.start();
    }

    /** Images drawn in an item: the icon background, and the logo once it has arrived. */
    static int images(Group group) {
        int count = 0;
        for (Actor a : group.getChildren()) {
            // An Image whose drawable is still null is not counted, and the recursion reaches
            // nested groups, so an item counts 1 before its logo arrives and 2 after.
            if (a instanceof Image && ((Image) a).getDrawable() != null) count++;
            if (a instanceof Group) count += images((Group) a);
        }
        return count;
    }

    @Test
    public void showsARowPerAppWithItsLogoAndOpensItsStoreLink() throws Exception {
        GameHarness.status = 200;
        GameHarness.body = LIST;
        MoreAppScreenV screen = show(new MoreAppScreenV(game));
        // The list is filled only after the fetch returns, so the checks below must wait for at
        // least one item.
        waitUntil(() -> has(MoreAppItemV.class, null));
        assertTrue(GameHarness.requests.contains("https://moreapp.example/moreapp?type=xml?null"));
        // The ScrollPane's actor is the Table holding the items, and its row count shows how many
        // items share a row.
        Table list = (Table) ((ScrollPane) GameHarness.find(screen.mStage.getRoot(), ScrollPane.class, null)).getActor();
        assertEquals(3, list.getRows());
        assertTrue(has(Label.class, "Word Train"));
        assertTrue(has(Label.class, "About Jelly Jump"));
        // The logos arrive one after another, the last one last.
        MoreAppItemV last = (MoreAppItemV) list.getChildren().get(2);
        // Only the third item's logo is waited for, and the first is then checked without waiting,
        // which depends on that arrival order.
        waitUntil(() -> images(last) == 2);
        assertEquals(2, images((Group) list.getChildren().get(0)));
        // Tapping the item puts its store link at the end of the harness's opened list.
        GameHarness.tap(last);
        assertEquals("https://store.example/c", GameHarness.opened.get(GameHarness.opened.size() - 1));
    }

    @Test
    public void anAnswerWithoutMoreAppShowsTryAgainWhichFetchesAgain() throws Exception {
        GameHarness.status = 200;
        // A ROOT with no MOREAPP element, which must give the error label and no items.
        GameHarness.body = "<ROOT><APPS/></ROOT>";
        show(new MoreAppScreenV(game));
        waitUntil(() -> has(Label.class, "Can't load data"));
        assertFalse(has(MoreAppItemV.class, null));
        // The next fetch gets the full list, so the tap below must replace the error with items.
        GameHarness.body = LIST;
        // The try-again button sits in the middle of the screen.
        GameHarness.tap(320, 480);
        // Both checks together show that the retry fetched again and removed the error label.
        waitUntil(() -> has(MoreAppItemV.class, null));
        assertFalse(has(Label.class, "Can't load data"));
    }

    @Test
    public void theLandscapeVariantShowsTwoAppsARow() throws Exception {
        GameHarness.status = 200;
        GameHarness.body = LIST;
        MoreAppScreenH screen = show(new MoreAppScreenH(game));
        waitUntil(() -> has(Label.class, "Jelly Jump"));
        Table list = (Table) ((ScrollPane) GameHarness.find(screen.mStage.getRoot(), ScrollPane.class, null)).getActor();
        // Three apps at two per row give 2 rows: one full row and one with a single item.
        assertEquals(2, list.getRows());
        // The landscape screen asks a different URL from the portrait screen.
        assertTrue(GameHarness.requests.contains("https://www.appmaker.example/mobile/moreapp?null"));
        // Left before its answer is handled: the answer then makes nothing.
        run(() -> {
            // Sleeping inside run holds up the frame, so this screen is replaced before its answer
            // can be handled.
            game.setScreen(new MoreAppScreenH(game));
            Thread.sleep(300);
            game.setScreen(new MenuScreen(game));
            return null;
        });
        MenuScreen menu = (MenuScreen) GameHarness.screen();
        // Passes once the menu's own actions have all finished after the abandoned screen.
        waitUntil(() -> menu.mGroup.getActions().size == 0);
    }
}
